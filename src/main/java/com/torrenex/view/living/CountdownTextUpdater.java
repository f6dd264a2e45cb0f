/*
 * Sets the page's countdown text to one less than the number it was built with, so 3 becomes "2".
 */
package com.torrenex.view.living;

final class CountdownTextUpdater implements Runnable
{
	final CountdownListener listener;
	private final int count;

	CountdownTextUpdater(CountdownListener listener, int count)
	{
		this.listener = listener;
		this.count = count;
	}

	@Override
	public final void run()
	{
		listener.page.countText.setText(String.valueOf(count - 1));
	}
}
