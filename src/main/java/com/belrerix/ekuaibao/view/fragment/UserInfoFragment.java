/*
 * Shows the signed-in user's name, department and company, plus rows that open profile, company,
 * bill, client, settings, help, suggestion and add-on screens. createView binds the rows to
 * onClick and fills the texts once through refreshUserInfo. Later changes arrive as broadcasts: an
 * update action refreshes the texts, and a LogoutResponseModel payload logs the user out and
 * returns to EkbProActivity. onResume shows or hides the add-on red dot from a per-mobile
 * preference, which the add_function row clears.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.DaoMaster;
import com.belrerix.ekuaibao.database.dao.Orginfo;
import com.belrerix.ekuaibao.database.dao.Users;
import com.belrerix.ekuaibao.database.operator.OrgInfoOperator;
import com.belrerix.ekuaibao.json.response.LogoutResponseModel;
import com.belrerix.ekuaibao.presenter.BankAccountRequest;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.EditDialogManager;
import com.belrerix.ekuaibao.util.GrowingIOUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.AddValueActivity;
import com.belrerix.ekuaibao.view.activity.ChangePwdActivity;
import com.belrerix.ekuaibao.view.activity.ClientListActivity;
import com.belrerix.ekuaibao.view.activity.CompanyActivity;
import com.belrerix.ekuaibao.view.activity.CompanyPayerActivity;
import com.belrerix.ekuaibao.view.activity.EkbProActivity;
import com.belrerix.ekuaibao.view.activity.MainActivity2;
import com.belrerix.ekuaibao.view.activity.MallActivity;
import com.belrerix.ekuaibao.view.activity.PersonInfoActivity;
import com.belrerix.ekuaibao.view.activity.SettingsActivity;
import com.belrerix.ekuaibao.view.activity.SuggestActivity;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.dialog.ExitLoginDialog;
import com.belrerix.ekuaibao.view.widget.TitleBar;

public class UserInfoFragment extends BaseFragment<BankAccountRequest> implements View.OnClickListener {
	private View userInfoView;
	private TextView usernameView;
	private TextView phoneView;
	private TextView companyInfoView;
	private View ekbV2View;
	private View myCompanyView;
	private View myBillView;
	private View clientLayoutView;
	private View settingsView;
	private View helpView;
	private RelativeLayout changeIpLayout;//切换服务器
	private TitleBar titleBar;
	private ExitLoginDialog progressDialog;
	private RelativeLayout addFunctionLayout;
	private ImageView redDotImage;
	@Override
	public BankAccountRequest createManager(final EKuaiBaoRequest eKuaiBaoRequest) {
		return new BankAccountRequest(getActivity(), eKuaiBaoRequest);
	}

	/**
	 * Only the user-info update action is added here; the phone-update action tested in
	 * onOtherBroadcast is not registered by this method.
	 */
	@Override
	public void configFilter(IntentFilter filter) {
		filter.addAction("com.belrerix.ekuaibao.ACTION_USERINFO_UPDATE");
	}

	/**
	 * Only a LogoutResponseModel payload triggers anything. The steps run in order: clear the
	 * app's login state, clear the analytics user, finish the host activity, open EkbProActivity,
	 * and finish any open MainActivity2.
	 */
	@Override
	public void onUpdateUi(Context ctx, Intent intent) {
		if (intent != null) {
			Object response = BaseManager.getData(intent);
			if (response instanceof LogoutResponseModel) {
				getApp().logout(0);
				GrowingIOUtils.clearUserId(getActivity());
				getActivity().finish();
				GrowingIOUtils.clearUserId(getActivity());
				startActivity(new Intent(getActivity(), EkbProActivity.class));
				EKuaiBaoApplication.finishActivitiesOf(MainActivity2.class);
			}
		}
	}


	@Override
	public void onOtherBroadcast(Context ctx, Intent intent) {
		// Unlike onUpdateUi, this assumes the intent is non-null. Both matched actions end in the
		// same refresh.
		final String action = intent.getAction();
		if ("com.belrerix.ekuaibao.ACTION_USERINFO_UPDATE".equals(action)) {
			refreshUserInfo();
		}
		if("com.belrerix.ekuaibao.SettingsFragment.ACTION_UPDATE_PHONE".equals(action)){
			refreshUserInfo();
		}
	}

	/**
	 * With no current user, all three texts are reset to a placeholder or blank. With a user but
	 * no stored org info, the company text keeps whatever it showed before.
	 */
	private void refreshUserInfo() {
		final Orginfo orginfo = OrgInfoOperator.loadOrgInfo(getActivity());
		final Users user = getApp().getCurrentUser();
		if (user != null) {
			usernameView.setText(user.getFullname());
			// The view named phone shows the department, or a fixed placeholder when the
			// department is empty.
			phoneView.setText(StringUtils2.isEmpty(user.getDepartment()) ? "未设置部门" : user.getDepartment());
			if (orginfo != null) {
				companyInfoView.setText(orginfo.getFullname());
			}
		} else {
			usernameView.setText("未登录");
			phoneView.setText("");
			companyInfoView.setText("");
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the click to the GrowingIO analytics agent before the row is dispatched by id.
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.edit_password:
				startActivity(new Intent(getActivity(), ChangePwdActivity.class));
				break;
			case R.id.user_info:
				// The profile screen opens only for a signed-in user; otherwise the tap does
				// nothing.
				if (getApp().getCurrentUser() != null) {
					startActivity(new Intent(getActivity(), PersonInfoActivity.class));
				}
				break;
			case R.id.my_company:
				startActivity(new Intent(getActivity(), CompanyActivity.class));
				break;
			case R.id.my_bill:
				startActivity(new Intent(getActivity(), CompanyPayerActivity.class));
				break;
			case R.id.client_layout:
				startActivity(new Intent(getActivity(), ClientListActivity.class));
				break;
			case R.id.settings:
				startActivity(new Intent(getActivity(), SettingsActivity.class));
				break;
			case R.id.add_function:
				// Storing false under "isDot" plus the user's mobile makes onResume hide the red
				// dot on the next resume for that number.
				AppPreferences.getInstance().putBoolean2("isDot" + getApp().getCurrentUser().getMobile(), false);
				startActivity(new Intent(getActivity(), AddValueActivity.class));
				break;
			case R.id.help:
				Intent intent = new Intent();
				intent.setClass(getActivity(), MallActivity.class);
				// The guide page is loaded in MallActivity, which gets the URL and a TYPE extra of
				// -2.
				intent.putExtra("WEBURL", "https://www.app-vendor.example/nativeguide/index.html");
				intent.putExtra("TYPE", -2);
				startActivity(intent);
				break;
			case R.id.suggest:
				Intent intent2 = new Intent();
				intent2.setClass(getActivity(), SuggestActivity.class);
				startActivity(intent2);
				break;

			case R.id.change_ip:
				EditDialogManager.getInstance().showEditDialog(getActivity(), "切换服务器",
						"请输入服务器地址" + "(格式:203.0.113.10:5553)", AppPreferences.getInstance().getServiceIpAddress()
						, new EditDialogManager.OnInputListener() {
							@Override
							public void onInput(final String ip) {
								AppPreferences.getInstance().setServiceIpAddress(ip);
								final DaoMaster.BaseOpenHelper helper = new DaoMaster.DevOpenHelper(getContext(), "ekuaibao.db", null);
								final SQLiteDatabase writableDatabase = helper.getWritableDatabase();

								final DaoMaster daoMaster = new DaoMaster(writableDatabase);
								DaoMaster.dropAllTables(helper.getWritableDatabase(), true);//删除所有的表
								DaoMaster.createAllTables(helper.getWritableDatabase(), false);//创建所有的表
								//重新启动应用
								final Intent intent = new Intent(getContext(), EkbProActivity.class);
								// NEW_TASK lets the launcher activity start on its own. The start
								// request goes to the system before killProcess ends this process.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}, 50);
				break;


			case R.id.ekb_v2:
				// The switch is prepared before EkbV2Launcher gets the app's mobile and current
				// user id.
				StringUtils2.prepareSwitch(getContext());
				EKuaiBaoApplication app = getApp();
				EkbV2Launcher.launch(app.getMobile(), app.getCurrentUserId());
				break;
		}
	}

	@Override
	public void onDestroy() {
		// Releases the dialog and drops the reference before the base teardown runs.
		if (progressDialog != null) {
			progressDialog.release();
			progressDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		titleBar.setDefaultStyle();
		titleBar.setTitle("我的");
		this.titleBar = titleBar;
		titleBar.titleLayout.setTag("SettingsFragment");
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		// Because the parent is null, the root's layout_* attributes from the XML are not applied.
		final View view = inflater.inflate(R.layout.fragment_user_info, null);
		changeIpLayout = (RelativeLayout) view.findViewById(R.id.change_ip);
		view.findViewById(R.id.suggest).setOnClickListener(this);
		// The server-switch row starts hidden.
		changeIpLayout.setVisibility(View.GONE);
		usernameView = (TextView) view.findViewById(R.id.username);
		phoneView = (TextView) view.findViewById(R.id.phone);
		userInfoView = view.findViewById(R.id.user_info);
		userInfoView.setOnClickListener(this);
		myCompanyView = view.findViewById(R.id.my_company);
		myCompanyView.setOnClickListener(this);
		myBillView = view.findViewById(R.id.my_bill);
		myBillView.setOnClickListener(this);
		clientLayoutView = view.findViewById(R.id.client_layout);
		clientLayoutView.setOnClickListener(this);
		settingsView = view.findViewById(R.id.settings);
		settingsView.setOnClickListener(this);
		helpView = view.findViewById(R.id.help);
		helpView.setOnClickListener(this);
		ekbV2View = view.findViewById(R.id.ekb_v2);
		ekbV2View.setOnClickListener(this);
		companyInfoView = (TextView) view.findViewById(R.id.company_info);
		addFunctionLayout = (RelativeLayout) view.findViewById(R.id.add_function);
		addFunctionLayout.setOnClickListener(this);
		redDotImage = (ImageView) view.findViewById(R.id.iv_reddot);
		// Fills the texts once at creation; later updates come only from the broadcast handlers.
		refreshUserInfo();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The red dot defaults to visible per mobile number until the add_function row stores
		// false. With no current user the red dot is hidden.
		final Users user = getApp().getCurrentUser();
		if (user != null && AppPreferences.getInstance().getBoolean("isDot" + user.getMobile(), true)) {
			redDotImage.setVisibility(View.VISIBLE);
		} else {
			redDotImage.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getFragmentType() {
		return 0;
	}
}
