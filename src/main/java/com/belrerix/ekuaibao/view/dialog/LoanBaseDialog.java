/*
 * Abstract centred dialog for picking a loan. The constructor applies a dialog theme, inflates the
 * layout through createView and sizes the window. Callers fill in the texts with setSubMessage and
 * setBottomName, and use updateLoanItem to switch the loan row between a selectable state and an
 * empty state. A tap on cancel dismisses the dialog. Taps on confirm and on the loan row go to the
 * subclass through onConfirm and onSelectLoan. The view fields are bound during construction, so
 * the setters work right after new.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;

public abstract class LoanBaseDialog extends Dialog implements View.OnClickListener{

    private TextView subMessageText;
    private TextView bottomNameText;
    private TextView cancelButton;
    private TextView confirmButton;
    private Context context;
    private RelativeLayout selectLoanLayout;
    private ImageView arrowIcon;
    private View divider;

    /**
     * Inflates the layout, caches the widgets that the setters and updateLoanItem use, and sends
     * cancel, confirm and loan-row clicks to onClick. An override must still assign these fields,
     * or the setters will throw NullPointerException.
     */
    protected View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loan_layout, null);
        subMessageText = (TextView) view.findViewById(R.id.tv_sub_message);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancle);
        cancelButton.setOnClickListener(this);
        confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        bottomNameText = (TextView)view.findViewById(R.id.tv_bottomName1);
        arrowIcon = (ImageView)view.findViewById(R.id.iv_arrowe1);
        selectLoanLayout = (RelativeLayout) view.findViewById(R.id.rl_select_loan);
        selectLoanLayout.setOnClickListener(this);
        divider = view.findViewById(R.id.view1);
        return view;
    }

    /**
     * Must run after the Dialog super constructor, because it uses getWindow. The content is set
     * before the window attributes are changed. The width is 85% of the display width by integer
     * math: a 1080 px wide screen gives 1080 * 85 / 100 = 918 px. The height wraps the content.
     */
    private void initWindow(Activity context){
        int screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();
        setContentView(createView(context));
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = screenWidth * 85 / 100;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    public void setSubMessage(String subMessage){
        subMessageText.setText(subMessage);
    }

    public void setBottomName(String bottomName){
        bottomNameText.setText(bottomName);
    }
    /**
     * 更新界面
     */
    public void updateLoanItem(boolean isLinking, String topName){
        // When isLinking is true, the row shows topName in dark text with the arrow and stays
        // clickable. When it is false, the row shows a fixed grey message and hides the arrow with
        // INVISIBLE, so the row keeps its layout. Clicks are also disabled, so tapping the row no
        // longer reaches onSelectLoan. Both branches keep the row and the divider visible.
        if (isLinking){
            selectLoanLayout.setClickable(true);
            bottomNameText.setTextColor(Color.rgb(60, 61, 61));
            bottomNameText.setText(topName);
            arrowIcon.setVisibility(View.VISIBLE);
            selectLoanLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }else{
            selectLoanLayout.setClickable(false);
            bottomNameText.setText("无可核销的借款");
            bottomNameText.setTextColor(Color.rgb(173, 189, 194));
            selectLoanLayout.setVisibility(View.VISIBLE);
            arrowIcon.setVisibility(View.INVISIBLE);
            divider.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the window at once, so createView and any override of it run inside this constructor,
     * before the subclass's own field initialisers run.
     */
    public LoanBaseDialog(Activity context) {
        super(context, R.style.AppTheme_Dialog_Alert_New);
        this.context = context;
        initWindow(context);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // Passes the click to VdsAgent before dispatch, as every instrumented onClick in these
        // files does.
        VdsAgent.onClick(this, v);
        // Confirm does not dismiss the dialog here; closing after confirm is left to the
        // subclass's onConfirm.
        switch (v.getId()){
            case  R.id.tv_cancle:
                this.dismiss();
                break;
            case R.id.tv_confirm:
                onConfirm();
                break;
            case R.id.rl_select_loan:
                onSelectLoan();
        }
    }

    /**
     * Only reached while the row is clickable: from creation until the first updateLoanItem(false,
     * ...), or after updateLoanItem(true, ...).
     */
    public abstract void onSelectLoan();
    public abstract void onConfirm();
}
