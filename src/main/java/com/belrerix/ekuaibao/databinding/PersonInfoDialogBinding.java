/*
 * Data binding for the person info dialog layout, with no variables and no observed objects, so
 * setVariable and onFieldChange return false. Its single expression copies mMessage into inputText
 * whenever bit 1 or bit 2 is set. dirtyFlags follows the same read-and-clear scheme as the
 * activity binding, with 2 as the full-rebind bit.
 */
package com.belrerix.ekuaibao.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;

public class PersonInfoDialogBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    public final TextView cancelText;
    public final TextView doneText;
    public final EditText inputText;
    public final TextView messageText;
    private String mMessage;
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;

    static {
        // Ids for three views without expressions; only the root (0) and inputText (1) carry
        // binding tags.
        viewsWithIds.put(R.id.message_text, 2);
        viewsWithIds.put(R.id.cancel, 3);
        viewsWithIds.put(R.id.done, 4);
    }

    public PersonInfoDialogBinding(DataBindingComponent bindingComponent, View root) {
        // 0 observed objects, which is why onFieldChange ignores every change.
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds);
        this.cancelText = (TextView) bindings[3];
        this.doneText = (TextView) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.messageText = (TextView) bindings[2];
        this.inputText = (EditText) bindings[1];
        this.inputText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Mask 3 in executeBindings includes this bit, so a full rebind always rewrites
            // inputText.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        String message = this.mMessage;
        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.inputText, message);
        }
    }

    public static PersonInfoDialogBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a root tagged for person_info_dialog; any other tag throws.
        if ("layout/person_info_dialog_0".equals(view.getTag())) {
            return new PersonInfoDialogBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
