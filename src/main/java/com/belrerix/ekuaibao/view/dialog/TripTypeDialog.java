/*
 * Bottom sheet listing seven trip kinds. createContentView inflates the layout, wires every row to
 * onClick and keeps the hotel row so that hideHotelEntry can remove it. onClick maps each row id
 * to the matching TripTypeListener callback and passes the dialog, so the listener can close it. A
 * non-null listener must be set before any row is tapped, because onClick calls it without a null
 * check. release clears the listener before the base release.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;

public class TripTypeDialog extends BottomDialog implements View.OnClickListener{

    private TripTypeListener listener;
    /**
     * Kept so that hideHotelEntry can reach the row; it stays null until createContentView has
     * run.
     */
    private LinearLayout hotelLayout;

    public TripTypeDialog(Activity context) {
        super(context);
    }

    @Override
    protected View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.setting_trip_dialog, null);
        view.findViewById(R.id.ll_plane).setOnClickListener(this);
        view.findViewById(R.id.ll_train).setOnClickListener(this);
        view.findViewById(R.id.ll_bus).setOnClickListener(this);
        view.findViewById(R.id.ll_ship).setOnClickListener(this);
        view.findViewById(R.id.ll_car).setOnClickListener(this);
        view.findViewById(R.id.ll_other).setOnClickListener(this);
        hotelLayout = (LinearLayout) view.findViewById(R.id.ll_hotel);
        hotelLayout.setOnClickListener(this);
        return view;
    }

    /**
     * GONE takes the row out of the layout so it uses no space; the call does nothing before the
     * content view is created.
     */
    public void hideHotelEntry() {
        if (hotelLayout != null) {
            hotelLayout.setVisibility(View.GONE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Each case forwards to exactly one callback; ids without a case are ignored.
        switch (v.getId()) {
            case R.id.ll_plane:
                listener.onPlane(this);
                break;
            case R.id.ll_train:
                listener.onTrain(this);
                break;
            case R.id.ll_hotel:
                listener.onHotel(this);
                break;
            case R.id.ll_bus:
                listener.onBus(this);
                break;
            case R.id.ll_car:
                listener.onCar(this);
                break;
            case R.id.ll_ship:
                listener.onShip(this);
                break;
            case R.id.ll_other:
                listener.onOther(this);
                break;
        }
    }

    @Override
    public void release() {
        listener = null;
        super.release();
    }
    /**
     * Needs a non-null listener before any tap, and a new call after release if the dialog is
     * shown again.
     */
    public void setListener(TripTypeListener listener) {
        this.listener = listener;
    }

    public interface TripTypeListener {
        void onPlane(TripTypeDialog dialog);

        void onTrain(TripTypeDialog dialog);

        void onHotel(TripTypeDialog dialog);

        void onShip(TripTypeDialog dialog);

        void onBus(TripTypeDialog dialog);

        void onCar(TripTypeDialog dialog);

        void onOther(TripTypeDialog dialog);
    }

}
