/*
 * Maps message codes to wheel view calls on the handler's looper thread: 1000 redraws, 2000 starts
 * a fling scroll, 3000 reports the selected item; other codes do nothing.
 */
package com.contrarywind.timer;

import android.os.Handler;
import android.os.Message;

import com.contrarywind.view.WheelView;

public final class MessageHandler extends Handler {
	private final WheelView wheelView;

	public MessageHandler(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	@Override
	public final void handleMessage(Message msg) {
		// message codes posted by the wheel view
		switch (msg.what) {
			case 1000:
				wheelView.invalidate();
				break;

			case 2000:
				wheelView.smoothScroll(WheelView.ACTION.FLING);
				break;

			case 3000:
				wheelView.onItemSelected();
				break;
		}
	}
}
