/*
 * Forwards a click on its view to the start page's back(), which leaves the page.
 */
package com.torrenex.view.living;

import android.view.View;

final class BackClickListener implements View.OnClickListener
{
	final LivingStartPage page;

	BackClickListener(LivingStartPage page)
	{
		this.page = page;
	}

	@Override
	public final void onClick(View view)
	{
		page.back();
	}
}
