/*
 * When its view is clicked, asks the start page to open the page_living layout.
 */
package com.torrenex.view.living;

import android.view.View;

import com.torrenex.view.R;

final class StartClickListener implements View.OnClickListener
{
	final LivingStartPage page;

	StartClickListener(LivingStartPage page)
	{
		this.page = page;
	}

	@Override
	public final void onClick(View view)
	{
		page.open(R.layout.page_living);
	}
}
