/*
 * Bindable form fields (title, summary, type, status and code) that all start as empty strings.
 * Each setter stores the value and then calls notifyPropertyChanged with its own fixed id, so a
 * bound layout re-reads only that field.
 */
package com.belrerix.ekuaibao.viewmodel;

import android.databinding.BaseObservable;

public class ObservableFormData extends BaseObservable {
    private String title = "";
    private String summary = "";
    private String type = "";
    private String status = "";
    private String code = "";

    public String getTitle() {
        return title;
    }

    // Property ids are the generated data binding ids.
    public void setTitle(String title) {
        this.title = title;
        // The value is stored before notifying because bound views read the getter when notified;
        // these literals have to be changed by hand whenever the generated numbering changes.
        notifyPropertyChanged(6);
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
        notifyPropertyChanged(8);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
        notifyPropertyChanged(2);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
        notifyPropertyChanged(4);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
        notifyPropertyChanged(3);
    }
}
