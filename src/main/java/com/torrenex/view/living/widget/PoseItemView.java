/*
 * Shows a single pose prompt as a horizontally centred row inflated from a layout, with an image
 * and text chosen by a pose code, and later swaps them for a pass or fail result. A pass that is
 * not the last uses one random index to pick both the praise text and its voice clip from two
 * parallel arrays. The last pass plays its own clip and sets its own text, and a failure plays no
 * sound.
 */
package com.torrenex.view.living.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenex.view.R;
import com.torrenex.view.util.SoundPlayer;

import java.util.Random;

@SuppressLint("InflateParams")
public final class PoseItemView extends LinearLayout {

    private Context context;
    private View poseView;
    private Random random;

    /**
     * These are parallel arrays: entry i of messages goes with entry i of voiceResIds. setResult's
     * nextInt(3) needs both to hold at least three entries.
     */
    private String[] messages = {"做的不错", "棒棒的", "很好", };
    private int[] voiceResIds = {R.raw.living_good3, R.raw.living_good2, R.raw.living_good1, };

    public PoseItemView(Context context, int pose) {
        super(context);
        this.context = context;
        this.random = new Random();

        String message = "";
        // A pose outside 1..5 keeps these defaults, so the background is set from resource 0,
        // which removes it, and the text is left empty.
        int imageResId = 0;

        // pose: 1 left, 2 right, 3 blink, 4 smile, 5 shake
        switch (pose) {
            case 1:
                imageResId = R.drawable.living_left;
                message = "左转头45度";
                break;
            case 2:
                imageResId = R.drawable.living_right;
                message = "右转头45度";
                break;
            case 3:
                imageResId = R.drawable.living_eye;
                message = "眨眨眼";
                break;
            case 4:
                imageResId = R.drawable.living_smile;
                message = "露齿微笑";
                break;
            case 5:
                imageResId = R.drawable.living_shake;
                message = "请左右摇头";
                break;
            default:
                break;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent, so the root's XML layout params are not applied;
        // explicit WRAP_CONTENT params are supplied when it is added.
        poseView = inflater.inflate(R.layout.layout_item_living_pose, null);
        poseView.findViewById(R.id.poseImageIV).setBackgroundResource(imageResId);
        ((TextView) poseView.findViewById(R.id.poseMsgTV)).setText(message);
        // addViewInLayout adds the child without requesting a layout pass.
        addViewInLayout(poseView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public final void setResult(boolean passed, boolean last) {
        int imageResId = 0;
        String message = "";

        if (passed) {
            imageResId = R.drawable.living_well;
            if (last) {
                SoundPlayer.getInstance(context).playSound(R.raw.living_last);
                message = "最后一步哦";
            } else {
                // A single index into both arrays keeps the shown text matched to the played clip.
                int idx = random.nextInt(3);
                message = messages[idx];
                SoundPlayer.getInstance(context).playSound(voiceResIds[idx]);
            }
        } else {
            imageResId = R.drawable.living_fail;
            message = "检测失败";
        }
        poseView.findViewById(R.id.poseImageIV).setBackgroundResource(imageResId);
        ((TextView) poseView.findViewById(R.id.poseMsgTV)).setText(message);
    }

}
