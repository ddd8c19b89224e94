/*
 * Binds a list of ReqOrgPayer records to rows that show the payer's name, taxpayer number, phone,
 * address, bank and account, plus a remark section that appears only when a remark exists.
 * Long-pressing any of the six fields copies that field's value to the clipboard through
 * copyToClipboard and shows a toast for that field. The copy button copies all six fields as one
 * multi-line text, and the QR code button hands the row's payer to the registered
 * OnPayerSelectListener. Row views are recycled through PayerViewHolder, so every listener and the
 * remark visibility are set again on each bind.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.model.ReqOrgPayer;
import com.belrerix.ekuaibao.util.FastClickGuard;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.toast.ToastManager;

public class OrgPayerAdapter extends ListDataAdapter<ReqOrgPayer> {

    /**
     * Receives QR code button taps and may stay null, in which case those taps do nothing; it can
     * be set through setListener or directly, since the field is public.
     */
    public OnPayerSelectListener listener;

    public void setListener(OnPayerSelectListener listener) {
        this.listener = listener;
    }

    public OrgPayerAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayerViewHolder holder;
        // Declared final so the anonymous listeners created below can capture this row's payer;
        // because new listeners are attached on every bind, a recycled view always acts on the
        // payer it currently shows.
        final ReqOrgPayer payer = getItem(position);
        // A fresh row inflates the layout and caches its ten child views in a holder stored as the
        // view's tag; a recycled row reads the holder back instead of repeating the findViewById
        // lookups.
        if (convertView == null) {
            holder = new PayerViewHolder();
            convertView = inflater.inflate(R.layout.layout_org_payer_item, parent, false);
            holder.payerName = (TextView) convertView.findViewById(R.id.tv_payername);
            holder.payerCode = (TextView) convertView.findViewById(R.id.tv_payercode);
            holder.payerTel = (TextView) convertView.findViewById(R.id.tv_payertel);
            holder.payerAddr = (TextView) convertView.findViewById(R.id.tv_payeraddr);
            holder.bankName = (TextView) convertView.findViewById(R.id.tv_bankname);
            holder.payerAcct = (TextView) convertView.findViewById(R.id.tv_payeracct);
            holder.remarkText = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.copyButton = (TextView) convertView.findViewById(R.id.copy);
            holder.qrcodeButton = (TextView) convertView.findViewById(R.id.qrcode);
            holder.remarkLayout = (LinearLayout) convertView.findViewById(R.id.remark_layout);
            convertView.setTag(holder);
        } else {
            holder = (PayerViewHolder) convertView.getTag();
        }

        // nullToEmpty keeps a missing value from being displayed, while the long-press handler
        // below passes the getter's own value to copyToClipboard.
        holder.payerName.setText(StringUtils2.nullToEmpty(payer.getPayername()));
        holder.payerName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyToClipboard(payer.getPayername(),"公司名称复制成功");
                // Returning false leaves the long click unconsumed, so the view's other long-click
                // handling can still run after the copy.
                return false;
            }
        });

        holder.payerCode.setText(StringUtils2.nullToEmpty(payer.getPayercode()));
        holder.payerCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyToClipboard(payer.getPayercode(),"纳税人识别号复制成功");
                return false;
            }
        });

        holder.payerTel.setText(StringUtils2.nullToEmpty(payer.getPayertel()));
        holder.payerTel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyToClipboard(payer.getPayertel(),"电话复制成功");
                return false;
            }
        });

        holder.payerAddr.setText(StringUtils2.nullToEmpty(payer.getPayeraddr()));
        holder.payerAddr.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyToClipboard(payer.getPayeraddr(),"地址复制成功");
                return false;
            }
        });

        holder.bankName.setText(StringUtils2.nullToEmpty(payer.getBankname()));
        holder.bankName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyToClipboard(payer.getBankname(),"开户行复制成功");
                return false;
            }
        });

        holder.payerAcct.setText(StringUtils2.nullToEmpty(payer.getPayeracct()));
        holder.payerAcct.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyToClipboard(payer.getPayeracct(),"账号复制成功");
                return false;
            }
        });

        // Both branches set the visibility because a recycled row may still show the remark
        // section of the payer it displayed before; the remark text itself is only refreshed when
        // the section is shown.
        if (!StringUtils2.isEmpty(payer.getRemark())) {
            holder.remarkText.setText(StringUtils2.nullToEmpty(payer.getRemark()));
            holder.remarkLayout.setVisibility(View.VISIBLE);
        } else {
            holder.remarkLayout.setVisibility(View.GONE);
        }

        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Builds one block of text: the name, then lines labelled taxpayer number,
                // address, phone, bank and account, in that order. Each line ends in a newline,
                // including the last, and a missing value becomes an empty string after its label.
                StringBuilder sb = new StringBuilder();
                sb.append(StringUtils2.nullToEmpty(payer.getPayername())).append("\n");
                sb.append("纳税人识别号：").append(StringUtils2.nullToEmpty(payer.getPayercode())).append("\n");
                sb.append("地址：").append(StringUtils2.nullToEmpty(payer.getPayeraddr())).append("\n");
                sb.append("电话：").append(StringUtils2.nullToEmpty(payer.getPayertel())).append("\n");
                sb.append("开户行：").append(StringUtils2.nullToEmpty(payer.getBankname())).append("\n");
                sb.append("账号：").append(StringUtils2.nullToEmpty(payer.getPayeracct())).append("\n");
                // Uses the adapter's context to reach the system clipboard; the clip label is
                // metadata and not part of the copied text.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("simple text", sb.toString()));
                ToastManager.peekInstance().showToast("复制成功",Toast.LENGTH_SHORT);
            }
        });

        holder.qrcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Nothing happens without a listener; with one, the payer is delivered only when
                // FastClickGuard.isFastClick() returns false, which filters repeated taps.
                if (listener != null) {
                    if (!FastClickGuard.isFastClick()) {
                        listener.onPayerSelected(payer);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Puts msg on the clipboard as plain text with no label and then shows str as a short toast;
     * the first argument is the copied value, the second the message.
     */
    public void copyToClipboard(String msg,String str){
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, msg));
        ToastManager.peekInstance().showToast(str,Toast.LENGTH_SHORT);
    }

    /**
     * Caches a row's child views; one instance is created per inflated row and kept as that view's
     * tag.
     */
    public static class PayerViewHolder {
        TextView payerName;
        TextView payerCode;
        TextView payerTel;
        TextView payerAddr;
        TextView bankName;
        TextView payerAcct;
        TextView copyButton;
        TextView remarkText;
        TextView qrcodeButton;
        LinearLayout remarkLayout;
    }

    /**
     * Callback for the QR code button, receiving the payer bound to the tapped row.
     */
    public interface OnPayerSelectListener {
        void onPayerSelected(ReqOrgPayer payer);
    }
}
