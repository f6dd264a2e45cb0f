/*
 * When a countdown digit's animation ends, reads the number shown, posts a CountdownTextUpdater to
 * show one less, and schedules the next LivingPage tick with that lower number.
 */
package com.torrenex.view.living;

import android.view.animation.Animation;

final class CountdownListener implements Animation.AnimationListener
{
	final LivingPage page;

	CountdownListener(LivingPage page)
	{
		this.page = page;
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		int c = Integer.parseInt(page.countText.getText().toString());
		page.messageHandler.post(new CountdownTextUpdater(this, c));
		page.startCountdown(c - 1);
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{
	}
}
