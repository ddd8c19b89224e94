/*
 * Data binding for the person info layout. It maps 14 views, copies five string properties of an
 * ObservableFormData view model into the title and four input fields, and routes clicks to the
 * activity. Setters and observable property changes OR bits into dirtyFlags and request a rebind.
 * executeBindings then swaps the flags for zero under the lock and updates only the views whose
 * bits are set. Instances come from bind, which accepts only roots tagged for this layout.
 */
package com.belrerix.ekuaibao.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.view.activity.PersonInfoActivity;
import com.belrerix.ekuaibao.viewmodel.ObservableFormData;

/**
 * Bit layout of dirtyFlags: 1 is the whole view model, 2 the activity, 4 title, 8 nickname, 0x10
 * email, 0x20 name, 0x40 phone, and 128 is the full rebind set by invalidateAll.
 */
public class PersonInfoActivityBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Views that have ids but no binding expressions; they take slots 12 and 13 of the bindings
     * array.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private PersonInfoActivity activity;
    private ObservableFormData viewModel;
    /**
     * Reused across rebinds, so binding the activity again does not allocate a new listener.
     */
    private ClickListener clickListener;
    /**
     * Starts at -1 so every bit is set until the constructor's invalidateAll narrows it to 128.
     */
    private long dirtyFlags = -1L;
    public final LinearLayout container;
    public final TextView titleLabel;
    public final EditText emailInput;
    public final EditText phoneInput;
    private final RelativeLayout rootLayout;
    public final EditText nameInput;
    public final TextView titleText;
    public final ScrollView scrollView;
    public final TextView emailLabel;
    public final TextView phoneLabel;
    public final TextView nameLabel;
    public final TextView nicknameLabel;
    public final LinearLayout userInfoLayout;
    public final EditText nicknameInput;

    public static class ClickListener implements View.OnClickListener {
        private PersonInfoActivity value;

        public ClickListener setValue(PersonInfoActivity value) {
            this.value = value;
            // Returns null for a null activity, so the views get no listener at all rather than
            // one holding null.
            return value == null ? null : this;
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            // Reports the click to the GrowingIO agent before forwarding it to the activity.
            VdsAgent.onClick(this, view);
            this.value.onClick(view);
        }
    }

    static {
        // Slots 12 and 13 follow the 12 tagged views (0 to 11) in the 14-slot array.
        viewsWithIds.put(R.id.scrollView1, 12);
        viewsWithIds.put(R.id.user_info_layout, 13);
    }

    public PersonInfoActivityBinding(DataBindingComponent bindingComponent, View root) {
        // The last argument 1 is the number of observed objects, matching the single slot used by
        // updateRegistration(0, ...).
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 14, includedLayouts, viewsWithIds);
        // The binding tags only served to locate the views, so each is cleared after mapping.
        this.container = (LinearLayout) bindings[11];
        this.container.setTag(null);
        this.titleLabel = (TextView) bindings[2];
        this.titleLabel.setTag(null);
        this.emailInput = (EditText) bindings[6];
        this.emailInput.setTag(null);
        this.phoneInput = (EditText) bindings[10];
        this.phoneInput.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameInput = (EditText) bindings[8];
        this.nameInput.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        // scrollView and userInfoLayout are found by id and have no binding tag to clear.
        this.scrollView = (ScrollView) bindings[12];
        this.emailLabel = (TextView) bindings[5];
        this.emailLabel.setTag(null);
        this.phoneLabel = (TextView) bindings[9];
        this.phoneLabel.setTag(null);
        this.nameLabel = (TextView) bindings[7];
        this.nameLabel.setTag(null);
        this.nicknameLabel = (TextView) bindings[3];
        this.nicknameLabel.setTag(null);
        this.userInfoLayout = (LinearLayout) bindings[13];
        this.nicknameInput = (EditText) bindings[4];
        this.nicknameInput.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask in executeBindings includes 0x80, so this single bit rebinds all views.
            this.dirtyFlags = 128L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    /**
     * Bit 2 feeds only the click-listener mask 0x82, so a new activity does not touch any text.
     */
    public void setActivity(PersonInfoActivity activity) {
        this.activity = activity;
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void setViewModel(ObservableFormData viewModel) {
        // Moves registration slot 0 to the new model before storing it, so that model's property
        // changes reach onFieldChange with localFieldId 0.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        // Every text mask includes bit 1, so a new model refreshes all five texts.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 1 and 7 are the same ids passed to notifyPropertyChanged by the two setters; any other
        // id returns false.
        switch (variableId) {
            case 1:
                setActivity((PersonInfoActivity) variable);
                return true;
            case 7:
                setViewModel((ObservableFormData) variable);
                return true;
        }
        return false;
    }

    public ObservableFormData getViewModel() {
        return this.viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((ObservableFormData) object, fieldId);
            default:
                return false;
        }
    }

    // 根据视图模型中变化的属性标记对应的脏位
    private boolean onChangeViewModel(ObservableFormData viewModel, int fieldId) {
        // fieldId 0 means the whole model changed; 6, 8, 2, 4 and 3 each mark one text. For
        // example, a change to field 8 sets bit 8, so only nicknameInput is refreshed, through
        // mask 0x89.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
        } else if (fieldId == 6) {
            synchronized (this) {
                this.dirtyFlags |= 4L;
            }
        } else if (fieldId == 8) {
            synchronized (this) {
                this.dirtyFlags |= 8L;
            }
        } else if (fieldId == 2) {
            synchronized (this) {
                this.dirtyFlags |= 0x10L;
            }
        } else if (fieldId == 4) {
            synchronized (this) {
                this.dirtyFlags |= 0x20L;
            }
        } else if (fieldId == 3) {
            synchronized (this) {
                this.dirtyFlags |= 0x40L;
            }
        } else {
            // An unknown field returns false and leaves the flags unchanged, so no rebind follows.
            return false;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are read and cleared under the lock, so a change that arrives during binding
        // sets new bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        String nickname = null;
        String email = null;
        PersonInfoActivity activity = this.activity;
        String phone = null;
        ObservableFormData viewModel = this.viewModel;
        String title = null;
        String name = null;
        ClickListener viewListenerOnClick = null;
        // Mask 0x82 means the activity changed or a full rebind is pending. With a null activity
        // the listener stays null, which clears the click handlers.
        if ((dirtyFlags & 0x82L) != 0L && activity != null) {
            if (this.clickListener == null) {
                viewListenerOnClick = new ClickListener();
                this.clickListener = viewListenerOnClick;
            } else {
                viewListenerOnClick = this.clickListener;
            }
            viewListenerOnClick = viewListenerOnClick.setValue(activity);
        }
        // 0xfd is every bit except 2, covering anything that can change text. With a null
        // viewModel the strings stay null, which empties the fields.
        if ((dirtyFlags & 0xfdL) != 0L) {
            // Each mask combines bit 1 and 0x80 with one property bit; for example, 0x89 = 0x80 |
            // 8 | 1 selects getSummary for nicknameInput.
            if ((dirtyFlags & 0x89L) != 0L && viewModel != null) {
                nickname = viewModel.getSummary();
            }
            if ((dirtyFlags & 0x91L) != 0L && viewModel != null) {
                email = viewModel.getType();
            }
            if ((dirtyFlags & 0xc1L) != 0L && viewModel != null) {
                phone = viewModel.getCode();
            }
            if ((dirtyFlags & 0x85L) != 0L && viewModel != null) {
                title = viewModel.getTitle();
            }
            if ((dirtyFlags & 0xa1L) != 0L && viewModel != null) {
                name = viewModel.getStatus();
            }
        }
        if ((dirtyFlags & 0x82L) != 0L) {
            // phoneInput, nameInput and nicknameInput get no click listener, while emailInput
            // does.
            this.container.setOnClickListener(viewListenerOnClick);
            this.titleLabel.setOnClickListener(viewListenerOnClick);
            this.emailInput.setOnClickListener(viewListenerOnClick);
            this.emailLabel.setOnClickListener(viewListenerOnClick);
            this.phoneLabel.setOnClickListener(viewListenerOnClick);
            this.nameLabel.setOnClickListener(viewListenerOnClick);
            this.nicknameLabel.setOnClickListener(viewListenerOnClick);
        }
        // TextViewBindingAdapter.setText leaves the field alone when the text is already equal,
        // which keeps the cursor in place while the user edits.
        if ((dirtyFlags & 0x91L) != 0L) {
            TextViewBindingAdapter.setText(this.emailInput, email);
        }
        if ((dirtyFlags & 0xc1L) != 0L) {
            TextViewBindingAdapter.setText(this.phoneInput, phone);
        }
        if ((dirtyFlags & 0xa1L) != 0L) {
            TextViewBindingAdapter.setText(this.nameInput, name);
        }
        if ((dirtyFlags & 0x85L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
        if ((dirtyFlags & 0x89L) != 0L) {
            TextViewBindingAdapter.setText(this.nicknameInput, nickname);
        }
    }

    public static PersonInfoActivityBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static PersonInfoActivityBinding bind(View view, DataBindingComponent bindingComponent) {
        // The layout processor writes this tag on the root view; any other tag means a different
        // layout, and the method throws.
        if ("layout/activity_person_info_0".equals(view.getTag())) {
            return new PersonInfoActivityBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
