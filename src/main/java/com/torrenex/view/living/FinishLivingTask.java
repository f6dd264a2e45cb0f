/*
 * Reports a finished liveness run to the page. On success it advances the step view, writes the
 * token bytes to a file under LivingActivity.savePath named by the MD5 of a generated ID plus
 * ".jpg", and reports code 0 with that path. An SDK exception gives -4, missing permission -5, and
 * any other result -3, each with a null path.
 */
package com.torrenex.view.living;

import com.evvemex.bsdk.FVSdk;
import com.evvemex.bsdk.crypt.Md5;
import com.torrenex.view.util.FileUtil;
import com.torrenex.view.util.IdGenerator;

final class FinishLivingTask implements Runnable
{
	private final FVSdk.FVLivingResult result;
	private final byte[] data;

	final LivingPage page;

	FinishLivingTask(LivingPage page, FVSdk.FVLivingResult r, byte[] token)
	{
		this.page = page;
		this.result = r;
		this.data = token;
	}

	@Override
	public final void run()
	{
		if (result == FVSdk.FVLivingResult.FVLivingSucceed)
		{
			page.stepView.nextStep();

			String fileName = String.format("%s.jpg", Md5.encrypt(IdGenerator.generate()));
			String filePath = FileUtil.saveFile(LivingActivity.savePath, fileName, data);
			page.notifyResult(0, "活体成功", filePath);
		}
		else if (result == FVSdk.FVLivingResult.FVLivingException)
		{
			page.notifyResult(-4, "活体异常", null);
		}
		else if (result == FVSdk.FVLivingResult.FVLivingNoPermission)
		{
			page.notifyResult(-5, "受权失败", null);
		}
		else
		{
			page.notifyResult(-3, "活体失败", null);
		}
	}
}
