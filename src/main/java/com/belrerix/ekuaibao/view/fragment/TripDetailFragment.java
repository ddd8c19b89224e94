/*
 * Shows the details of a business trip from TripDetailActivity as a list and lets the user add and
 * sort them. createAdapter builds TripDetailAdapter from the activity's trip and fields, and the
 * activity's editable flag sets both the adapter's detail mode and whether an add footer is shown.
 * Adding and sorting both change the trip's own details list in place and then notify the adapter.
 * getTrip and sortDetails read that trip back through ensureItems.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.model.ReqBusinessTrip;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.view.activity.TripDetailActivity;
import com.belrerix.ekuaibao.view.adapter.TripDetailAdapter;
import com.belrerix.ekuaibao.view.dialog.TripTypeDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import com.draralia.core.http.request.HttpStackWrapper;

public class TripDetailFragment extends BaseListFragment {

    public TripDetailAdapter tripAdapter;

    /**
     * Requires the host activity to be a TripDetailActivity, since the cast fails otherwise.
     */
    TripDetailAdapter createAdapter(Context context) {

        tripAdapter = new TripDetailAdapter(context, ((TripDetailActivity) getActivity()).loadTrip(), ((TripDetailActivity) getActivity()).getFields());
        tripAdapter.setDetailMode(((TripDetailActivity) getActivity()).editable);
        tripAdapter.setFragment(this);
        return tripAdapter;
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    protected void onListViewCreated(ListView listView) {
        super.onListViewCreated(listView);
        // The add footer is attached only in editable mode.
        if (listView != null && ((TripDetailActivity) getActivity()).editable) {
            View footer = View.inflate(getContext(), R.layout.add_trip, null);
            TextView addTrip = (TextView) footer.findViewById(R.id.add_trip);
            addTrip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is added while the trip or its details list is missing.
                    ReqBusinessTrip orignTrip = getTrip();
                    if (orignTrip == null)
                        return;
                    final List<ReqBusinessTrip.DetialBean> details = orignTrip.getDetails();
                    if (details == null)
                        return;
                    final ReqBusinessTrip.DetialBean detail = new ReqBusinessTrip.DetialBean();
                    // A new detail starts with an empty extend object, which is replaced by a
                    // clone of the last detail's extend when one exists; the new entry then begins
                    // with the same values without sharing that JSONObject.
                    detail.setExtend(new JSONObject());

                    if (details.size() > 0) {
                        ReqBusinessTrip.DetialBean lastDetail = details.get(details.size() - 1);
                        JSONObject extend = lastDetail.getExtend();
                        if (extend != null) {
                            detail.setExtend((JSONObject) extend.clone());
                        }

                    }

                    // The detail is appended only once a type is picked. Each callback stores its
                    // own type code, appends the detail to the trip's list, redraws the list and
                    // closes the dialog.
                    TripTypeDialog tripTypeDialog = new TripTypeDialog(getActivity());
                    tripTypeDialog.setListener(new TripTypeDialog.TripTypeListener() {
                        @Override
                        public void onPlane(TripTypeDialog detailDialog) {
                            detail.setType(1);
                            details.add(detail);
                            tripAdapter.notifyDataSetChanged();
                            detailDialog.dismiss();
                        }

                        @Override
                        public void onTrain(TripTypeDialog detailDialog) {
                            detail.setType(2);
                            details.add(detail);
                            tripAdapter.notifyDataSetChanged();
                            detailDialog.dismiss();
                        }

                        @Override
                        public void onHotel(TripTypeDialog detailDialog) {
                            detail.setType(3);
                            details.add(detail);
                            tripAdapter.notifyDataSetChanged();
                            detailDialog.dismiss();
                        }

                        @Override
                        public void onShip(TripTypeDialog detailDialog) {
                            detail.setType(6);
                            details.add(detail);
                            tripAdapter.notifyDataSetChanged();
                            detailDialog.dismiss();
                        }

                        @Override
                        public void onBus(TripTypeDialog detailDialog) {
                            detail.setType(4);
                            details.add(detail);
                            tripAdapter.notifyDataSetChanged();
                            detailDialog.dismiss();
                        }

                        @Override
                        public void onCar(TripTypeDialog detailDialog) {
                            detail.setType(5);
                            details.add(detail);
                            tripAdapter.notifyDataSetChanged();
                            detailDialog.dismiss();
                        }

                        @Override
                        public void onOther(TripTypeDialog detailDialog) {
                            detail.setType(7);
                            details.add(detail);
                            tripAdapter.notifyDataSetChanged();
                            detailDialog.dismiss();
                        }
                    });
                    tripTypeDialog.show();


                }
            });
            listView.addFooterView(footer);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_listview_in_viewpager10;
    }

    public BaseManager<EKuaiBaoRequest> createManager(HttpStackWrapper reqDate) {
        return null;
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }

    /**
     * Returns the adapter's trip; calling it before createAdapter throws a null-pointer error.
     */
    public ReqBusinessTrip getTrip() {
        return tripAdapter.ensureItems();
    }

    /**
     * Puts details that have a positive from_time first and orders them by time; for example,
     * from_time values 0, 300, 0, 200 become 300, 200, 0, 0 after the move and 200, 300, 0, 0
     * after sorting.
     */
    public void sortDetails() {
        ReqBusinessTrip orignTrip = tripAdapter.ensureItems();

        final List<ReqBusinessTrip.DetialBean> timeDetail = new ArrayList<>();

        if (orignTrip == null || orignTrip.getDetails() == null || orignTrip.getDetails().size() <= 0)
            return;
        List<ReqBusinessTrip.DetialBean> details = orignTrip.getDetails();
        for (ReqBusinessTrip.DetialBean item : orignTrip.getDetails()) {
            long from_time = item.getFrom_time();
            if (from_time > 0) {
                timeDetail.add(item);
            }
        }
        // Timed details are taken out and put back at the front in their original order before
        // sorting.
        details.removeAll(timeDetail);
        details.addAll(0, timeDetail);
        Collections.sort(details, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                ReqBusinessTrip.DetialBean t1 = (ReqBusinessTrip.DetialBean) o1;
                ReqBusinessTrip.DetialBean t2 = (ReqBusinessTrip.DetialBean) o2;
                // Two timed details are compared by the decimal text of their from_time, and any
                // pair involving an untimed detail compares as equal.
                if (t1.getFrom_time() > 0 && t2.getFrom_time() > 0) {
                    return String.valueOf(t1.getFrom_time()).compareTo(String.valueOf(t2.getFrom_time()));
                }
                return 0;
            }
        });
        tripAdapter.notifyDataSetChanged();
    }
}
