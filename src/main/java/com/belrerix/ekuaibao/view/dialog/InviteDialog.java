/*
 * Bottom sheet for sharing an invite link, with copy, email, SMS, stop and cancel actions plus a
 * button to generate a link. Each tap goes to an InviteListener if one is set. Once startCountdown
 * runs, the sheet reads a stored expiry time and link from AppPreferences every second. While the
 * link counts as current it shows the options with the time left; otherwise it shows the generate
 * button and dims the actions. showLink switches to the options as soon as a new link arrives.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.util.AppPreferences;

public class InviteDialog extends BottomDialog implements View.OnClickListener {
	
	private InviteListener listener;
	private TextView timeText;
	private TextView stopButton;
	private Context context;
	private RelativeLayout copyLinkLayout,emailLayout,smsLayout,cancelLayout;
	/**
	 * 24 hours in milliseconds (24*60*60*1000 = 86,400,000), the window used to decide whether the
	 * stored link still counts as current.
	 */
	private long linkValidMillis = 24*60*60*1000;
	private View generateLayout, optionsLayout, line;
	private String link;

	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			// Both values are read fresh on each run, so a link saved elsewhere takes effect on
			// the next tick. An expiry of 0 or less means no link has been stored.
			long expiry = AppPreferences.getInstance().getLong("sharebring_code_during", 0L);
			String code = AppPreferences.getInstance().getString("sharebring_code_url", "");
			if (expiry > 0 ) {
				long remainTime = expiry - System.currentTimeMillis();
				// The options stay shown while the expiry is less than 24 hours ahead of now, and
				// the time shown is the absolute difference. The task reposts itself every second
				// only in this branch, so the countdown stops once the else branch is taken.
				if (remainTime < linkValidMillis) {
					generateLayout.setVisibility(View.GONE);
					optionsLayout.setVisibility(View.VISIBLE);
					remainTime = Math.abs(remainTime);
					link = code;
					timeText.setText("链接将在"+formatCountdown(remainTime)+"后失效");
					timeText.postDelayed(this, 1000);//每一秒执行一次
					setButtonsEnabled(true);
				}else {
					generateLayout.setVisibility(View.VISIBLE);
					setButtonsEnabled(false);
					optionsLayout.setVisibility(View.GONE);
				}
			}else{
				generateLayout.setVisibility(View.VISIBLE);
				setButtonsEnabled(false);
				optionsLayout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Enabled actions are drawn fully opaque and disabled ones at 30% opacity, so the state is
	 * visible as well as enforced.
	 */
	private void setButtonsEnabled(boolean enabled) {
		copyLinkLayout.setEnabled(enabled);
		emailLayout.setEnabled(enabled);
		smsLayout.setEnabled(enabled);
		cancelLayout.setEnabled(enabled);
		if (enabled) {
			copyLinkLayout.setAlpha(1);
			emailLayout.setAlpha(1);
			smsLayout.setAlpha(1);
			cancelLayout.setAlpha(1);
		}else {
			copyLinkLayout.setAlpha((float)0.3);
			emailLayout.setAlpha((float)0.3);
			smsLayout.setAlpha((float)0.3);
			cancelLayout.setAlpha((float)0.3);
		}
	}

	/**
	 * 将毫秒数格式化为"时:分:秒"的时间格式
	 * @param time 毫秒数
	 * @return 时:分:秒的时间格式
	 */
	public static String formatCountdown(long time) {
		// Hours are not wrapped at 24 and no field is zero-padded: 3,725,000 ms is 3725 s, giving
		// 1:2:5.
		long seconds = time / 1000;
		int s = (int) (seconds % 60);
		int m = (int) (seconds / 60 % 60);
		return (int) (seconds / 3600) + ":" + m + ":" + s;
	}

	public void startCountdown() {
		// Posting to timeText runs the first tick on the UI thread, and each later tick is
		// scheduled by the task itself. timeText exists only after createContentView has run.
		timeText.post(refreshTask);
	}

	public InviteDialog(Activity context) {
		super(context);
		this.context = context;
	}

	@Override
	protected View createContentView(Context context) {
		View content = LayoutInflater.from(context).inflate(R.layout.dialog_invite_layout, null);
		timeText = (TextView) content.findViewById(R.id.time);
		stopButton = (TextView) content.findViewById(R.id.btn_stop);
		copyLinkLayout = (RelativeLayout) content.findViewById(R.id.layout_copy_link);
		copyLinkLayout.setOnClickListener(this);
		emailLayout = (RelativeLayout) content.findViewById(R.id.layout_send_email);
		emailLayout.setOnClickListener(this);
		smsLayout = (RelativeLayout) content.findViewById(R.id.layout_send_sms);
		smsLayout.setOnClickListener(this);
		cancelLayout = (RelativeLayout) content.findViewById(R.id.layout_cancel);
		cancelLayout.setOnClickListener(this);
		content.findViewById(R.id.generate_invite_link).setOnClickListener(this);
		line = content.findViewById(R.id.line1);
		stopButton.setOnClickListener(this);
		generateLayout = content.findViewById(R.id.generate_invite_link_layout);
		optionsLayout = content.findViewById(R.id.options_layout);
		return content;
	}

	public void showLink(String code) {
		// Shows the options with an animation and enables them at once, without waiting for the
		// next countdown tick.
		link = code;
		generateLayout.setVisibility(View.GONE);
		optionsLayout.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.textview_anim);
		optionsLayout.startAnimation(animation);
		setButtonsEnabled(true);
	}

	public String getLink() {
		return link;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.layout_cancel:
				onCancel();
				break;
			case R.id.layout_copy_link:
				onCopyLink();
				break;
			case R.id.layout_send_email:
				onSendEmail();
				break;
			case R.id.layout_send_sms:
				onSendSms();
				break;
			case R.id.btn_stop:
				onStopClick();
				break;
			case R.id.generate_invite_link:
				onGenerateInvite();
				break;
		}
		
	}

	public void hideGenerateLayout() {
		// Hides the generate section together with the line1 divider.
		generateLayout.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
	}

	private void onGenerateInvite() {
		if (listener != null) {
			listener.onGenerateInvite(this);
		}
	}

	private void onCancel() {
		if (listener != null) {
			listener.onCancel(this);
		}
	}

	protected void onCopyLink() {
		if (listener != null) {
			listener.onCopyLink(this);
		}
	}

	protected void onSendEmail() {
		if (listener != null) {
			listener.onSendEmail(this);
		}
	}

	protected void onSendSms() {
		if (listener != null) {
			listener.onSendSms(this);
		}
	}

	protected void onStopClick() {
		if (listener != null) {
			listener.onStop(this);
		}
	}

	@Override
	public void release() {
		this.listener = null;
		super.release();
	}

	public void setListener(InviteListener listener) {
		this.listener = listener;
	}
	
	public interface InviteListener{
		void onCopyLink(InviteDialog dialog);
		void onSendEmail(InviteDialog dialog);
		void onSendSms(InviteDialog dialog);
		void onStop(InviteDialog dialog);
		void onGenerateInvite(InviteDialog dialog);
		void onCancel(InviteDialog dialog);
	}
}
