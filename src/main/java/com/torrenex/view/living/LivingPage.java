/*
 * Runs the camera-based liveness check through FVSdk, with its settings read from LivingActivity's
 * static fields. initViews configures the SDK and enters phase 0, where each preview frame goes to
 * detectLivingFaceData until it accepts a face or 15 seconds pass. Phase 1 is a 3-2-1 countdown
 * driven by delayed messageHandler ticks and CountdownListener, and phase 2 feeds frames to
 * detectLiving. The SDK's callbacks then update the pose flipper, step view, voice prompts,
 * backlight tip and metering area. onFinishLiving stops the preview and posts a FinishLivingTask
 * that reports through notifyResult.
 */
package com.torrenex.view.living;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.evvemex.bsdk.FVSdk;
import com.evvemex.bsdk.view.FaceLocationView;
import com.torrenex.view.CameraPreviewActivity;
import com.torrenex.view.R;
import com.torrenex.view.living.widget.FaceBoxView;
import com.torrenex.view.living.widget.FaceStepView;
import com.torrenex.view.living.widget.PoseItemView;
import com.torrenex.view.util.SoundPlayer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
final class LivingPage extends CameraPreviewActivity implements FVSdk.FVLivingCallback
{
	/**
	 * Phase set by setState. It is -1 before initViews and after onDestroy, and while it is -1 or
	 * 1, frames reach neither detector.
	 */
	private int state = -1;

	/**
	 * Package-visible for CountdownListener, which reads the shown digit, and for
	 * CountdownTextUpdater, which rewrites it.
	 */
	TextView countText;

	private ImageView poseDirImage;
	private ViewAnimator poseFlipper;

	private TextView tipsText;
	private FaceBoxView faceBoxView;
	private FaceLocationView locationView;
	FaceStepView stepView;

	/**
	 * 0 means no metering update yet, which lets the first onBacklightingBC call skip the 100 ms
	 * wait.
	 */
	private long lastMeteringTime;

	private TextView backlightText;
	private long lastBacklightTime;
	private boolean backlightShown;

	/**
	 * Start of the phase-0 face search in milliseconds, or -1 until the first frame without a
	 * ready face.
	 */
	private long faceTimeStart;

	private FVSdk fvSdk;
	private int streamId;

	private boolean voiceOn;
	private boolean finished;

	/**
	 * Hands the result to LivingActivity, which finishes with it. If the page is no longer
	 * attached to an activity, it only goes back.
	 */
	final void notifyResult(int code, String msg, String picPath)
	{
		LivingActivity activity = (LivingActivity) getActivity();
		if (activity == null)
		{
			goBack(null);
		}
		else
		{
			activity.finishWithResult(code, msg, picPath);
		}
	}

	/**
	 * 状态: 0 检测人脸, 1 倒计时, 2 活体检测
	 */
	private void setState(int state)
	{
		this.state = state;
		switch (state)
		{
			case 0:
				faceTimeStart = -1;
				tipsText.setVisibility(View.VISIBLE);
				break;

			case 1:
				// Shows 3 and schedules the first tick. Each tick animates the digit and
				// CountdownListener lowers it, so the page shows 3, 2, 1, and the tick carrying 1
				// moves to phase 2.
				countText = (TextView) findView(R.id.countTV);
				countText.setText("3");
				startCountdown(3);
				break;

			case 2:
				// The arrow and backlight views used by onBeginLiving, onEndLiving and
				// onBacklighting are looked up here, as phase 2 starts.
				countText.setVisibility(View.GONE);
				poseDirImage = (ImageView) findView(R.id.poseDirIV);
				backlightText = (TextView) findView(R.id.backlightTV);
				break;

			default:
				break;
		}
	}

	private void setVoiceOn(boolean on)
	{
		if (rightButton != null)
		{
			voiceOn = on;
			int iconId = voiceOn ? R.drawable.test_on : R.drawable.test_off;
			if (iconId != 0)
			{
				Drawable drawable = getActivity().getResources().getDrawable(iconId);
				// setCompoundDrawables draws with the bounds already set on the drawable, so they
				// are set to its minimum size first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				rightButton.setCompoundDrawables(null, null, drawable, null);
			}
			SoundPlayer.getInstance(getActivity()).enabled = on;
		}
	}

	/**
	 * 初始化UI控件
	 */
	@Override
	public final void initViews()
	{
		super.initViews();

		// Voice prompts start on.
		setVoiceOn(true);

		lastBacklightTime = 0;
		backlightShown = false;

		finished = false;

		poseFlipper = (ViewAnimator) findView(R.id.face_pose_flipper);
		locationView = (FaceLocationView) findView(R.id.locationView);
		stepView = (FaceStepView) findView(R.id.livingStepV);
		faceBoxView = (FaceBoxView) findView(R.id.living_box);
		tipsText = (TextView) findView(R.id.tips_living);

		// Only one face overlay is visible: the SDK's location view when
		// LivingActivity.showLocation is set, otherwise the face box.
		if (LivingActivity.showLocation)
		{
			locationView.setVisibility(View.VISIBLE);
			faceBoxView.setVisibility(View.GONE);
		}
		else
		{
			locationView.setVisibility(View.GONE);
			faceBoxView.setVisibility(View.VISIBLE);
		}

		// The step count follows the mode: fast 1, base 2, standard 3, advanced 5. Any other mode
		// leaves the step view's count unchanged.
		if (LivingActivity.livingMode == FVSdk.FVLivingMode.FVLivingFastMode)
		{
			stepView.setCount(1);
		}
		else if (LivingActivity.livingMode == FVSdk.FVLivingMode.FVLivingBaseMode)
		{
			stepView.setCount(2);
		}
		else if (LivingActivity.livingMode == FVSdk.FVLivingMode.FVLivingStandardMode)
		{
			stepView.setCount(3);
		}
		else if (LivingActivity.livingMode == FVSdk.FVLivingMode.FVLivingAdvancedMode)
		{
			stepView.setCount(5);
		}

		lastMeteringTime = 0;

		fvSdk = FVSdk.getDefault();

		fvSdk.setLivingParams(LivingActivity.safeMode, LivingActivity.timeOut, LivingActivity.delayMillis,
				LivingActivity.livingMode);

		// A non-empty custom type list overrides the mode's step count and action sequence, after
		// setLivingParams has applied the general parameters.
		if (LivingActivity.customTypes != null && LivingActivity.customTypes.size() > 0)
		{
			stepView.setCount(LivingActivity.customTypes.size());
			fvSdk.setLivingTypeCustomize(LivingActivity.customTypes, LivingActivity.timeouts, LivingActivity.delays);
		}

		fvSdk.setLivingCallback(this);

		setState(0);
	}

	protected final void startCountdown(int num)
	{
		// Posts countdown tick 1 on messageHandler one second later, carrying the number currently
		// shown.
		Message msg = Message.obtain(messageHandler, 1);
		msg.arg1 = num;
		messageHandler.sendMessageDelayed(msg, 1000);
	}

	@Override
	protected final void onConfigureParameters(Camera.Parameters param)
	{
		// Only with backlight compensation on. It uses center-weighted auto exposure when the
		// camera lists auto-exposure values, otherwise face-beauty capture mode when it lists
		// cap-mode values; with neither listed, nothing changes.
		if (LivingActivity.backlightBc)
		{
			String meterValues = param.get("auto-exposure-values");
			String beautyValues = param.get("cap-mode-values");
			if (!TextUtils.isEmpty(meterValues))
			{
				param.set("auto-exposure", "center-weighted");
			}
			else if (!TextUtils.isEmpty(beautyValues))
			{
				param.set("cap-mode", "face_beauty");
			}
		}
	}

	/**
	 * 消息处理
	 */
	@Override
	public final boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 1:
				// Ticks carrying 3 or 2 play a 300 ms fade to 0.2 alpha and a shrink to the
				// centre, and the end handler schedules the next tick. For example, tick 3
				// animates "3", the text then becomes "2", and tick 2 follows one second later.
				if (msg.arg1 > 1)
				{
					AlphaAnimation fade = new AlphaAnimation(1, 0.2f);
					ScaleAnimation shrink = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
					shrink.setZAdjustment(Animation.ZORDER_TOP);
					AnimationSet set = new AnimationSet(false);
					set.addAnimation(fade);
					set.addAnimation(shrink);
					set.setDuration(300);
					set.setFillAfter(false);
					set.setAnimationListener(new CountdownListener(this));
					countText.startAnimation(set);
				}
				else
				{
					// The tick carrying 1 starts phase 2, unless phase 2 is already running or the
					// page was destroyed (state -1).
					if (state != 2 && state != -1)
					{
						setState(2);
					}
				}
				break;
		}

		super.handleMessage(msg);
		return true;
	}

	/**
	 * 销毁时调用
	 */
	@Override
	public final void onDestroy()
	{
		// State -1 and finished stop frame processing and keep a later countdown tick from
		// starting phase 2; pending ticks and the finish task on messageHandler are dropped.
		state = -1;
		messageHandler.removeCallbacksAndMessages(null);

		finished = true;

		faceTimeStart = -1;

		super.onDestroy();
	}

	@Override
	public final int getLayoutId()
	{
		boolean portrait = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		return (portrait ? R.layout.page_living : R.layout.page_living_landscape);
	}

	@Override
	protected final boolean useFrontCamera()
	{
		return !LivingActivity.backCamera;
	}

	@Override
	protected final String getCameraId()
	{
		return LivingActivity.customId;
	}

	/**
	 * 是否有背光
	 */
	@Override
	public final void onBacklighting(FVSdk sender, boolean backlighting)
	{
		if (backlighting)
		{
			// A backlit report shows the tip only if it is not already showing and 5 seconds have
			// passed since it was last shown. For example, a tip shown at 0 s and hidden at 2 s
			// cannot reappear before 5 s.
			if (System.currentTimeMillis() - lastBacklightTime >= 5000)
			{
				if (!backlightShown)
				{
					backlightShown = true;
					lastBacklightTime = System.currentTimeMillis();
					backlightText.setText("有背光干扰\n请调整姿态试试");
					backlightText.setVisibility(View.VISIBLE);
				}
			}
		}
		else
		{
			// A clear report hides the tip and resets the flag but keeps lastBacklightTime, so the
			// 5-second spacing still applies.
			backlightShown = false;
			backlightText.setText("");
			backlightText.setVisibility(View.GONE);
		}
	}

	/**
	 * 背光补偿
	 */
	@Override
	public final void onBacklightingBC(FVSdk sender, int faceNum, Rect rect)
	{
		if (LivingActivity.backlightBc)
		{
			if (lastMeteringTime == 0 || System.currentTimeMillis() - lastMeteringTime >= 100)
			{
				lastMeteringTime = System.currentTimeMillis();
				Rect meteringRect;
				if (faceNum > 0)
				{
					// 将预览坐标换算为相机测光区域坐标(-1000 ~ 1000)
					float dLeft = rect.left;
					float dTop = rect.top;
					float dRight = rect.right;
					float dBottom = rect.bottom;
					float dOriHeight = previewSize.height;
					float dOriWidth = previewSize.width;
					int halfWidth = (int) (previewSize.width / 2f);
					int halfHeight = (int) (previewSize.height / 2f);
					// Each edge is mapped from preview pixels to the camera's -1000..1000 range,
					// measured from the frame centre. For example, a 640x480 preview with face box
					// (160,120,480,360) gives halves 320 and 240, so left = 2000*(160-320)/640 =
					// -500, top = 2000*(120-240)/480 = -500, right = 500 and bottom = 500.
					int left = (int) (2000 * ((dLeft - halfWidth) / dOriWidth));
					int top = (int) (2000 * ((dTop - halfHeight) / dOriHeight));
					int right = (int) (2000 * ((dRight - halfWidth) / dOriWidth));
					int bottom = (int) (2000 * ((dBottom - halfHeight) / dOriHeight));
					// Rebuilds the box from its centre and half-size. In the example, centre (0,0)
					// with half-size 500 gives (-500,-500,500,500); integer halving can shrink an
					// odd-sized box by one unit.
					int x = (left + right) / 2;
					int y = (top + bottom) / 2;
					int dx = (right - left) / 2;
					int dy = (bottom - top) / 2;
					meteringRect = new Rect(x - dx, y - dy, x + dx, y + dy);
				}
				else
				{
					meteringRect = new Rect(-100, -100, 100, 100);
				}

				Camera.Parameters parameters = camera.getParameters();
				List<Camera.Area> addAreas = new ArrayList<Camera.Area>();
				// A single area at weight 1000, the highest Camera.Area accepts, replaces any
				// earlier metering areas.
				addAreas.add(new Camera.Area(meteringRect, 1000));
				parameters.setMeteringAreas(addAreas);
				camera.setParameters(parameters);
			}
		}
	}

	/**
	 * 开始活体回调
	 */
	@Override
	public final void onBeginLiving(FVSdk sender, FVSdk.FVLivingType type, boolean detected)
	{
		int pose = 0;
		TranslateAnimation anim = null;
		// Acts only when a step is announced, not when it is detected. Each type sets the
		// PoseItemView pose and its voice prompt; left and right also show a sliding arrow.
		if (!detected)
		{
			poseDirImage.clearAnimation();
			poseDirImage.setVisibility(View.GONE);

			if (type == FVSdk.FVLivingType.FVLivingBlink)
			{
				pose = 3;
				// streamId is kept so onEndLiving can stop the prompt.
				streamId = SoundPlayer.getInstance(getActivity()).playSound(R.raw.living_eye);
			}
			else if (type == FVSdk.FVLivingType.FVLivingSmile)
			{
				pose = 4;
				streamId = SoundPlayer.getInstance(getActivity()).playSound(R.raw.living_smile);
			}
			else if (type == FVSdk.FVLivingType.FVLivingFaceToLeft)
			{
				pose = 1;
				streamId = SoundPlayer.getInstance(getActivity()).playSound(R.raw.living_left);
				anim = createSlideAnimation(true);
				poseDirImage.setVisibility(View.VISIBLE);
				poseDirImage.setBackgroundResource(R.drawable.test_tips_left);
			}
			else if (type == FVSdk.FVLivingType.FVLivingFaceToRight)
			{
				pose = 2;
				streamId = SoundPlayer.getInstance(getActivity()).playSound(R.raw.living_right);
				anim = createSlideAnimation(false);
				poseDirImage.setVisibility(View.VISIBLE);
				poseDirImage.setBackgroundResource(R.drawable.test_tips_right);
			}
			else if (type == FVSdk.FVLivingType.FVLivingShake)
			{
				pose = 5;
				streamId = SoundPlayer.getInstance(getActivity()).playSound(R.raw.living_shake);
			}
			else
			{
				return;
			}

			// The new pose item is appended and shown, so it becomes the flipper's current view
			// that onEndLiving marks with the step's result.
			PoseItemView nextItem = new PoseItemView(getActivity(), pose);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			poseFlipper.addView(nextItem, params);
			poseFlipper.showNext();
			stepView.nextStep();

			faceBoxView.setCheckEnabled(stepView.isFirstStep());
			if (anim != null)
			{
				poseDirImage.startAnimation(anim);
			}
		}
	}

	/**
	 * 点击事件响应
	 */
	@Override
	public final void onClick(View view)
	{
		if (rightButton == view)
		{
			setVoiceOn(!voiceOn);
		}
		else
		{
			super.onClick(view);
		}
	}

	/**
	 * 结束活体回调
	 */
	@Override
	public final void onEndLiving(FVSdk sender, FVSdk.FVLivingType type, FVSdk.FVLivingType next, boolean success, byte[] token)
	{
		poseDirImage.clearAnimation();
		poseDirImage.setVisibility(View.GONE);

		// Read before marking the item, so the pose view can show whether this was the final step.
		boolean isLastStep = stepView.isLastStep();

		View currentView = poseFlipper.getCurrentView();

		SoundPlayer player = SoundPlayer.getInstance(getActivity());
		// Stops the prompt of the step just ended, if a prompt was ever played.
		if (streamId != 0)
		{
			player.soundPool.stop(streamId);
		}

		if (currentView != null)
		{
			PoseItemView item = (PoseItemView) currentView;
			item.setResult(success, isLastStep);
		}
	}

	/**
	 * 人脸区域范围回调
	 */
	@Override
	public final void onFaceLocation(FVSdk sender, Rect bounds, Point center, Point eye)
	{
		faceBoxView.setFaceArea(bounds);
		tipsText.setVisibility(View.GONE);

		locationView.updateFace(bounds, center, eye);
	}

	/**
	 * 结束一次活体检测回调
	 */
	@Override
	public final void onFinishLiving(FVSdk sender, FVSdk.FVLivingResult result, byte[] token)
	{
		// Ignored once the camera is gone. finished stops further frame processing, and the result
		// is delivered one second later on messageHandler.
		if (camera != null)
		{
			finished = true;

			camera.setPreviewCallback(null);

			messageHandler.postDelayed(new FinishLivingTask(this, result, token), 1000);
		}
	}

	/**
	 * 图像预览回调
	 */
	@Override
	public final void onPreviewFrame(byte[] data, Camera camera)
	{
		if (!finished)
		{
			try
			{
				// Phase 0: once detectLivingFaceData accepts a frame, the countdown starts.
				if (state == 0)
				{
					if (fvSdk.detectLivingFaceData(data, previewSize, cameraOrientation))
					{
						setState(1);
					}
					else
					{
						if (faceTimeStart == -1)
						{
							faceTimeStart = System.currentTimeMillis();
						}

						int duration = (int) (System.currentTimeMillis() - faceTimeStart);
						// After 15000 ms of frames without a ready face, the run fails with -3,
						// the same code FinishLivingTask uses for an ordinary failure. finished
						// makes later frames get dropped.
						if (duration >= 15000)
						{
							finished = true;
							notifyResult(-3, "活体失败", null);
						}
					}
				}
				else if (state == 2)
				{
					// In phase 2, progress comes back through the FVLivingCallback methods of this
					// class.
					fvSdk.detectLiving(data, previewSize, cameraOrientation, false);
				}
			}
			catch (Exception e)
			{
				Log.e("livingPage", "onPreviewFrame" + '\n' + e.toString());
			}
		}
	}

	@Override
	protected final int getRotationOffset()
	{
		return LivingActivity.customDegrees;
	}

	@Override
	public final void updatePreviewLayout()
	{
		super.updatePreviewLayout();

		// Once the base layout update has run, both overlays get the preview size, camera
		// orientation and screen orientation so they can map face coordinates. The location view
		// is also told whether the front camera is in use.
		faceBoxView.setFrameInfo(previewSize, cameraOrientation, portrait);
		locationView.setFrameInfo(previewSize, cameraOrientation, portrait, frontCamera);
	}
}
