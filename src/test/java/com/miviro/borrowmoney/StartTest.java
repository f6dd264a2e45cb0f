/*
 * Tests of the launcher path, the main screen's tabs and how MainActivity restores and builds its
 * fragments. The first launch goes splash, then guide, then main; a second launch goes from splash
 * straight to main. Tab clicks change the title, the bar colour and the label colours, and show
 * one tagged fragment while hiding the others.
 */
package com.miviro.borrowmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.miviro.borrowmoney.ui.mainUI.activity.guide.GuideActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.main.MainActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.splash.SplashActivity;
import com.miviro.borrowmoney.ui.mainUI.fragment.borrow.BorrowFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A1: the launcher, the first-run guide, and the main screen's tabs. */
public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsTheGuideThenMainAndTheNextStartGoesStraightToMain() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity splash = start(launch);
        assertTrue(splash instanceof SplashActivity);
        // Moves the main looper 3 seconds on; by then the splash has started its next screen.
        idle(3000);
        Activity guide = follow();
        assertTrue(guide instanceof GuideActivity);
        assertTrue(splash.isFinishing());
        click(guide, R.id.sb_enter);
        assertTrue(follow() instanceof MainActivity);
        assertTrue(guide.isFinishing());

        // The guide was entered in the first run, so this launch skips it.
        start(launch);
        idle(3000);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void tabsSwitchFragmentsTitlesAndColours() {
        MainActivity main = start(MainActivity.class);
        // The Borrow tab is selected at start.
        assertTab(main, R.string.borrow, R.color.topbgcolor, R.id.rt_borrow, "BorrowFragment");
        click(main, R.id.rt_repay);
        assertTab(main, R.string.repay, R.color.richtextclickcolor, R.id.rt_repay, "RepayFragment");
        assertEquals(main.getString(R.string.help), text(main, R.id.tv_right));
        // Switching tabs hides the fragment it leaves rather than leaving it visible.
        assertHidden(main, "BorrowFragment");
        click(main, R.id.rt_person);
        assertTab(main, R.string.person, R.color.richtextclickcolor, R.id.rt_person, "PersonFragment");
        assertHidden(main, "RepayFragment");
        // The label of a tab that was selected goes back to the plain colour.
        assertEquals(main.getColor(R.color.richtextcolor), label(main, R.id.rt_repay).getCurrentTextColor());
    }

    @Test
    public void aRecreatedMainKeepsItsTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get(), R.id.rt_person);
        // Recreation runs the save and restore of the activity state; the Person title must
        // survive it.
        controller.recreate();
        assertEquals(controller.get().getString(R.string.person), text(controller.get(), R.id.tv_top_title));
    }

    @Test
    public void openedFromAPageWithToindexItHoldsOneBorrowFragment() {
        // Given toindex "1", main must still hold exactly one BorrowFragment, counted over every
        // fragment in the manager.
        MainActivity main = start(new Intent(app(), MainActivity.class).putExtra("toindex", "1"));
        int borrow = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BorrowFragment) borrow++;
        }
        assertEquals(1, borrow);
    }

    /**
     * Each tab view has its own child with id txt holding its label.
     */
    private static TextView label(MainActivity main, int tab) {
        return (TextView) main.findViewById(tab).findViewById(R.id.txt);
    }

    /**
     * Checks the title text, the bar's background colour, the selected label colour, and that the
     * fragment with this tag is visible.
     */
    private static void assertTab(MainActivity main, int title, int colour, int tab, String fragment) {
        assertEquals(main.getString(title), text(main, R.id.tv_top_title));
        assertEquals(main.getColor(colour), ((ColorDrawable) main.findViewById(R.id.title_bar).getBackground()).getColor());
        assertEquals(main.getColor(R.color.richtextclickcolor), label(main, tab).getCurrentTextColor());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(fragment).isVisible());
    }

    private static void assertHidden(MainActivity main, String fragment) {
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(fragment).isHidden());
    }
}
