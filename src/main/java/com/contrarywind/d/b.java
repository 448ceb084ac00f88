package com.contrarywind.d;

import android.os.Handler;
import android.os.Message;

import com.contrarywind.view.WheelView;

/**
 * Runs on the looper of the thread that created it; each message code maps to one call on the
 * wheel view.
 */
public final class b extends Handler {
	private final WheelView a_3;

	public b(WheelView wheelView) {
		this.a_3 = wheelView;
	}

	@Override
	public final void handleMessage(Message msg) {
		// message codes posted by the wheel view
		switch (msg.what) {
			case 1000:
				a_3.invalidate();
				break;

			case 2000:
				a_3.a(WheelView.a.FLING);
				break;

			case 3000:
				a_3.b();
				break;
		}
	}
}
