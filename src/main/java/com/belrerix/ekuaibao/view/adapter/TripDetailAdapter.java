/*
 * Shows the detail rows of a business trip in a list, in one of two layouts picked by detailMode:
 * an editable row with type, date, place and delete controls, or a read-only summary row. Under
 * each row, addTemplateFields builds a section of extra template fields. It sends each field, by
 * its input type, to a builder that inflates template_item_apply and shows the value stored in the
 * row's extend JSON under the field key. Text edits are written straight into that JSON. Dates,
 * cities, enums and amounts are handed to the hosting TripDetailActivity or to an
 * EditComputerDialog, together with the bean, the key and the target view. The context must be a
 * TripDetailActivity, because click handlers cast it. Retyping or deleting a row changes the
 * DetialBean objects or the adapter's item list and then calls notifyDataSetChanged to redraw.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.Enum;
import com.belrerix.ekuaibao.database.operator.AppConfigOperator;
import com.belrerix.ekuaibao.database.operator.EnumOperator;
import com.belrerix.ekuaibao.model.ReqBusinessTrip;
import com.belrerix.ekuaibao.model.ReqBusinessTrip.DetialBean;
import com.belrerix.ekuaibao.model.ReqTemplate.Fields;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.TripDetailActivity;
import com.belrerix.ekuaibao.view.dialog.EditComputerDialog;
import com.belrerix.ekuaibao.view.dialog.TripTypeDialog;
import com.belrerix.ekuaibao.view.fragment.TripDetailFragment;

import java.math.BigDecimal;
import java.util.List;

public class TripDetailAdapter extends ListDataAdapter<DetialBean> {
	/**
	 * True selects the editable setting_trip_item layout in getView, and false selects the
	 * read-only tirp_detail_item layout; the value is read on every getView call.
	 */
	private boolean detailMode = true;
	/**
	 * Its details list is counted to decide whether the delete button is shown, and ensureItems
	 * returns it.
	 */
	private ReqBusinessTrip trip;
	/**
	 * Optional; when set, every type change picked in the type dialog calls its sortDetails before
	 * the list is redrawn.
	 */
	private TripDetailFragment fragment;
	/**
	 * When null or empty, the template section under each row is hidden and the icon gets no
	 * toggle listener.
	 */
	private List<Fields> templateFields;
    /**
     * Holds the most recently opened amount dialog; each showEditDialog call replaces it.
     */
    private EditComputerDialog dialog;
	/**
	 * The trip must not be null, since its details are read in the super call before the null
	 * check runs. A null templateFields leaves the field null, which disables the template
	 * section.
	 */
	public TripDetailAdapter(Context context, ReqBusinessTrip trip, List<Fields> templateFields) {
		super(context, trip.getDetails());
		if(trip!=null){
			this.trip = trip;
		}
        if(templateFields != null){
            this.templateFields = templateFields;
        }
	}

	/**
	 * Returns the trip given to the constructor, so callers can read the details after the user
	 * has edited them.
	 */
	public ReqBusinessTrip ensureItems() {
		return trip;
	}
	
	/**
	 * Only affects rows drawn after the change, since getView reads the flag each time it builds a
	 * row.
	 */
	public void setDetailMode(boolean detailMode) {
		this.detailMode = detailMode;
	}

	/**
	 * Builds or reuses a row view, rebuilds its template section, then binds the trip detail at
	 * the position. A new view gets its holder stored as the view tag, and a recycled view reads
	 * the holder back from that tag.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DetialBean bean = this.items.get(position);
		if (detailMode) {
			ViewHolder holder = null;
			// The holder is filled once per inflated view, so later binds skip the findViewById
			// lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = this.inflater.inflate(R.layout.setting_trip_item,
						parent, false);
				holder.icon =  (ImageView) convertView
						.findViewById(R.id.icon);
				holder.fromPlace = (TextView) convertView
						.findViewById(R.id.tv_from_place);
				holder.toPlace = (TextView) convertView.findViewById(R.id.tv_to_place);
				holder.deleteButton = (TextView) convertView
						.findViewById(R.id.tv_delete);
				holder.startDateLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_sdate);
				holder.startDateText = (TextView) convertView
						.findViewById(R.id.tv_sdate);
				holder.typeLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_type);
				holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
				holder.hotelLayout = (RelativeLayout) convertView.findViewById(R.id.rl_hotel);
				holder.hotelDateText = (TextView) convertView.findViewById(R.id.tv_hotel_date);
				holder.hotelDayText = (TextView) convertView.findViewById(R.id.tv_hotel_day);
				holder.line = convertView.findViewById(R.id.view_line);
				holder.templateLayout = (LinearLayout) convertView.findViewById(R.id.ll_template);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Runs before the main fields are bound and always clears the previous children,
			// because a recycled view still holds the template rows of the item it showed before.
			addTemplateFields(holder,bean, true);
			bindTripItem(holder, bean);

			// With a single detail left the delete button is hidden, so the user can't remove the
			// last row; with two or more each row can be deleted.
			if (trip.getDetails().size() == 1) {
				holder.deleteButton.setVisibility(View.GONE);
			}else{
				holder.deleteButton.setVisibility(View.VISIBLE);
			}
		} else {
			ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = this.inflater.inflate(
                        R.layout.tirp_detail_item, parent, false);
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.icon);
                holder.fromPlace = (TextView) convertView
                        .findViewById(R.id.tv_from_place);
                holder.toPlace = (TextView) convertView
                        .findViewById(R.id.tv_to_place);
                holder.dateLabelText = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.date);
                holder.ticketText = (TextView) convertView
                        .findViewById(R.id.ticket);
                holder.hotelDayText = (TextView) convertView
                        .findViewById(R.id.tv_hotel_day);
				holder.line = convertView.findViewById(R.id.line);
                holder.templateLayout = (LinearLayout) convertView.findViewById(R.id.ll_template);
                convertView.setTag(holder);
            } else {
				holder = (ViewHolder) convertView.getTag();
			}
            addTemplateFields(holder, bean, false);
			// Same object as bean, fetched again through getItem; the null check guards against an
			// empty slot in the list.
			DetialBean item = this.getItem(position);
			if (item != null) {
				holder.fromPlace.setText(item.getFrom_place());
				holder.toPlace.setText(item.getTo_place());
				// Type 3 is drawn as a hotel. The destination goes into the first place slot, the
				// arrow line and second place are hidden, and the date text shows "from ~ to" with
				// the stay length beside it.
				if (item.getType() == 3) {
					holder.fromPlace.setText(item.getTo_place());
					holder.icon.setImageResource(R.drawable.hotel_light);
					holder.line.setVisibility(View.GONE);
					holder.toPlace.setVisibility(View.GONE);
					holder.dateLabelText.setText("住店日期");
					String strStartTime = DateUtils.formatDate(item.getFrom_time());
					String strEndTime = DateUtils.formatDate(item.getTo_time());
					String strDuration = DateUtils.getDurationText(item.getFrom_time(),item.getTo_time());
					holder.dateText.setText(strStartTime + " ~ " + strEndTime);
					// An empty duration string from DateUtils hides the day count instead of
					// leaving an empty label.
					if (StringUtils2.isEmpty(strDuration)) {
						holder.hotelDayText.setVisibility(View.GONE);
					} else {
						holder.hotelDayText.setVisibility(View.VISIBLE);
						holder.hotelDayText.setText(strDuration);
					}

				} else {
					// Types 1, 2, 4, 5, 6 and 7 each map to their own icon. Any other value sets
					// no icon, so a recycled view keeps the icon of the item it showed before.
					if (item.getType() == 1) {
						holder.icon.setImageResource(R.drawable.flight_light);
					} else if (item.getType() == 2) {
						holder.icon.setImageResource(R.drawable.train_light);
					}else if (item.getType() == 4) {
						holder.icon.setImageResource(R.drawable.bus_light);
					}else if (item.getType() == 6) {
						holder.icon.setImageResource(R.drawable.ship_light);
					}else if (item.getType() == 7) {
						holder.icon.setImageResource(R.drawable.other_light);
					}else if (item.getType() == 5) {
						holder.icon.setImageResource(R.drawable.car_light);
					}

					// These visibilities are reset for every non-hotel row, because a recycled
					// view may come from a hotel row that hid them.
					holder.line.setVisibility(View.VISIBLE);
					holder.toPlace.setVisibility(View.VISIBLE);
					holder.dateLabelText.setText("出发日期");
					// Hidden here because only hotel rows show a stay length.
					holder.hotelDayText.setVisibility(View.GONE);
					String strStartTime = DateUtils.formatDate(item.getFrom_time());
					holder.dateText.setText(strStartTime);
				}
			}
		}
		return convertView;
	}

	/**
	 * Adds one row for each template field that is not deleted, not disabled and marked as a
	 * detail field. Optional 0 makes the field required and 1 optional; a field with any other
	 * optional value is skipped. isHideLine is always false here, so every added row keeps its
	 * divider.
	 */
	private void addTemplateFields(final ViewHolder holder,final DetialBean bean,final boolean isEditState) {
        if(holder.templateLayout.getChildCount() > 0){
            holder.templateLayout.removeAllViews();
        }
        // The section is shown as soon as template fields exist, even if the filter leaves no row
        // to add.
        if(templateFields != null && templateFields.size() > 0){
            holder.templateLayout.setVisibility(View.VISIBLE);
            for (int j = 0; j < templateFields.size(); j++) {
                Fields temp = templateFields.get(j);
                if(temp.getIsdelete() == 0
                        && temp.getDisabled() == 0
                        && temp.getIsdetail() == 1
                        ){
                    if(temp.getOptional() == 0){
                        addField(templateFields.get(j),true,false,holder.templateLayout,bean,isEditState);
                    }else if(temp.getOptional() == 1){
                        addField(templateFields.get(j),false,false,holder.templateLayout,bean,isEditState);
                    }
                }
            }
        } else {
            holder.templateLayout.setVisibility(View.GONE);
        }
    }

	/**
	 * Binds the editable layout: texts, icon and type label, then the date area and gray
	 * placeholders for empty values, and finally fresh click listeners tied to this bean.
	 */
	public void bindTripItem(final ViewHolder holder, final DetialBean bean) {
		holder.fromPlace.setText(bean.getFrom_place());
		holder.toPlace.setText(bean.getTo_place());
		// Colors are reset to the filled-in color first, because a recycled view may still carry
		// the gray placeholder color set below.
		holder.fromPlace.setTextColor(context.getResources().getColor(
				R.color.C_54595b));
		holder.toPlace.setTextColor(context.getResources().getColor(
				R.color.C_54595b));
		// Reset here because the hotel case below hides them and a recycled view would otherwise
		// stay hidden.
		holder.line.setVisibility(View.VISIBLE);
		holder.toPlace.setVisibility(View.VISIBLE);
		// The type code sets the icon and label: 1 plane (飞机), 2 train (火车), 4 bus (汽车), 6 ship
		// (轮船), 7 other (其他), 5 self-drive (自驾), 3 hotel (酒店). Any other code leaves both as they
		// were.
		switch (bean.getType()) {
		case 1:
			holder.icon.setImageResource(R.drawable.flight_light);
			holder.typeText.setText("飞机");
			break;
		case 2:
			holder.icon.setImageResource(R.drawable.train_light);
			holder.typeText.setText("火车");
			break;
	    case 4:
			holder.icon.setImageResource(R.drawable.bus_light);
			holder.typeText.setText("汽车");
			break;
		case 6:
			holder.icon.setImageResource(R.drawable.ship_light);
			holder.typeText.setText("轮船");
			break;
		case 7:
			holder.icon.setImageResource(R.drawable.other_light);
			holder.typeText.setText("其他");
			break;
		case 5:
			holder.icon.setImageResource(R.drawable.car_light);
			holder.typeText.setText("自驾");
			break;
		case 3:
			// A hotel has a single place, so the first slot shows to_place and the second slot and
			// arrow line are hidden.
			holder.fromPlace.setText(bean.getTo_place());
			holder.typeText.setText("酒店");
			holder.line.setVisibility(View.GONE);
			holder.toPlace.setVisibility(View.GONE);
			holder.icon.setImageResource(R.drawable.hotel_light);
			break;
		default:
			break;
		}
		// Hotel rows swap the single start-date area for the stay-range area, and all other types
		// do the opposite.
		if (bean.getType() == 3) {
			holder.startDateLayout.setVisibility(View.GONE);
			holder.hotelLayout.setVisibility(View.VISIBLE);

			// A range is shown only when both timestamps are positive. If either is 0, the prompt
			// 选择日期 ("select date") is shown in the placeholder color.
			if (bean.getFrom_time() > 0 && bean.getTo_time() > 0) {
				// Made visible before the duration check, so a recycled view that hid the day
				// count shows it again when a duration exists.
				holder.hotelDayText.setVisibility(View.VISIBLE);
				String strStartTime = DateUtils.formatDate(bean.getFrom_time());
				String strEndTime = DateUtils.formatDate(bean.getTo_time());
				String strDuration = DateUtils.getDurationText(bean.getFrom_time(), bean.getTo_time());
				holder.hotelDateText.setText(strStartTime + " ~ " + strEndTime);
				if (StringUtils2.isEmpty(strDuration)) {
					holder.hotelDayText.setVisibility(View.GONE);
				} else {
					holder.hotelDayText.setText(strDuration);
				}
				holder.hotelDateText.setTextColor(context.getResources().getColor(
						R.color.C_54595b));
			} else {
				holder.hotelDateText.setText("选择日期");
				holder.hotelDateText.setTextColor(context.getResources().getColor(
						R.color.C_b1b9bd));
			}
			// An empty from_place shows the prompt 入住城市 ("check-in city") in gray, even though the
			// slot otherwise shows to_place for hotels.
			if (StringUtils2.isEmpty(bean.getFrom_place())) {
				holder.fromPlace.setText("入住城市");
				holder.fromPlace.setTextColor(context.getResources().getColor(
						R.color.C_b1b9bd));
			}
		} else {
			holder.startDateLayout.setVisibility(View.VISIBLE);
			holder.hotelLayout.setVisibility(View.GONE);
			// A start time of 0 or less counts as unset and shows the 选择日期 prompt in gray.
			if (bean.getFrom_time() > 0) {
				String startDateStr = DateUtils.formatDate(bean.getFrom_time());
				holder.startDateText.setText(startDateStr);
				holder.startDateText.setTextColor(context.getResources().getColor(
						R.color.C_54595b));
			} else {
				holder.startDateText.setText("选择日期");
				holder.startDateText.setTextColor(context.getResources().getColor(
						R.color.C_b1b9bd));
			}
			// Empty places show 出发地 ("departure") and 目的地 ("destination") as gray prompts. The
			// text colors were reset above, so a filled-in value turns back to the normal color.
			if (StringUtils2.isEmpty(bean.getFrom_place())) {
				holder.fromPlace.setText("出发地");
				holder.fromPlace.setTextColor(context.getResources().getColor(
						R.color.C_b1b9bd));
			}
			if (StringUtils2.isEmpty(bean.getTo_place())) {
				holder.toPlace.setText("目的地");
				holder.toPlace.setTextColor(context.getResources().getColor(
						R.color.C_b1b9bd));
			}
		}

		// Listeners are attached again on every bind, so a recycled view acts on the bean it shows
		// now rather than the one it was created for.
		if (holder != null) {
			// Asks the activity to pick the start date for this bean, passing "1". The hotel range
			// below passes "2".
			holder.startDateLayout.setOnClickListener(new OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View arg0) {
					VdsAgent.onClick(this, arg0);
					((TripDetailActivity) context).pickDate("1", bean);

				}
			});
			holder.hotelLayout.setOnClickListener(new OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View arg0) {
					VdsAgent.onClick(this, arg0);
					((TripDetailActivity) context).pickDate("2", bean);

				}
			});

			// Opens the type picker with the hotel entry hidden, so a row can only be switched
			// between transport types here. Each callback updates the visible label and icon at
			// once, sets the type code on the bean, asks the fragment to re-sort the details if
			// one is set, redraws and closes the dialog.
			holder.typeLayout.setOnClickListener(new OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View arg0) {
					VdsAgent.onClick(this, arg0);
					TripTypeDialog dialog = new TripTypeDialog(
							(Activity) context);
					dialog.hideHotelEntry();
					dialog.setListener(new TripTypeDialog.TripTypeListener() {

						@Override
						public void onPlane(TripTypeDialog dialog) {
							holder.typeText.setText("飞机");
							holder.icon.setImageResource(R.drawable.flight_light);
							bean.setType(1);
							if (fragment != null) {
								fragment.sortDetails();
							}
							notifyDataSetChanged();
							dialog.dismiss();
						}

						@Override
						public void onTrain(TripTypeDialog dialog) {
							holder.typeText.setText("火车");
							holder.icon.setImageResource(R.drawable.train_light);
							bean.setType(2);
							if (fragment != null) {
								fragment.sortDetails();
							}
							notifyDataSetChanged();
							dialog.dismiss();
						}

						@Override
						public void onHotel(TripTypeDialog dialog) {
							// Handled like the other types, setting code 3, though the hotel entry
							// is hidden before the dialog is shown.
							holder.typeText.setText("酒店");
							holder.icon.setImageResource(R.drawable.hotel_light);
							bean.setType(3);
							if (fragment != null) {
								fragment.sortDetails();
							}
							notifyDataSetChanged();
							dialog.dismiss();
						}

						@Override
						public void onShip(TripTypeDialog dialog) {
							holder.typeText.setText("轮船");
							holder.icon.setImageResource(R.drawable.ship_light);
							bean.setType(6);
							if (fragment != null) {
								fragment.sortDetails();
							}
							notifyDataSetChanged();
							dialog.dismiss();
						}

						@Override
						public void onBus(TripTypeDialog dialog) {
							holder.typeText.setText("汽车");
							holder.icon.setImageResource(R.drawable.bus_light);
							bean.setType(4);
							if (fragment != null) {
								fragment.sortDetails();
							}
							notifyDataSetChanged();
							dialog.dismiss();
						}

						@Override
						public void onCar(TripTypeDialog dialog) {
							holder.typeText.setText("自驾");
							holder.icon.setImageResource(R.drawable.car_light);
							bean.setType(5);
							if (fragment != null) {
								fragment.sortDetails();
							}
							notifyDataSetChanged();
							dialog.dismiss();
						}

						@Override
						public void onOther(TripTypeDialog dialog) {
							holder.typeText.setText("其他");
							holder.icon.setImageResource(R.drawable.other_light);
							bean.setType(7);
							if (fragment != null) {
								fragment.sortDetails();
							}
							notifyDataSetChanged();
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});

			// Removes this bean from the adapter's items and redraws. The button is only visible
			// while more than one detail exists.
			holder.deleteButton.setOnClickListener(new OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					getItems().remove(bean);
					notifyDataSetChanged();
				}
			});

	     	// The activity is first told which TextView to fill, then asked to pick a city for
	     	// this bean. Place index 1 is used for the departure slot and 2 for the destination
	     	// slot below.
	     	holder.fromPlace.setOnClickListener(new OnClickListener() {

	     		@Override
	     		@Instrumented
	     		public void onClick(View v) {
					VdsAgent.onClick(this, v);
					((TripDetailActivity)context).setCityView(holder.fromPlace);
					((TripDetailActivity) context).selectCityForPlace(bean,1);
	     		}
	     	});
	     	holder.toPlace.setOnClickListener(new OnClickListener() {

	     		@Override
	     		@Instrumented
	     		public void onClick(View v) {
					VdsAgent.onClick(this, v);
					((TripDetailActivity)context).setCityView(holder.toPlace);
					((TripDetailActivity) context).selectCityForPlace(bean, 2);
	     		}
	     	});
            // Tapping the icon collapses or expands the template section. The listener is only
            // attached when template fields exist.
            if(templateFields != null && templateFields.size() > 0)
            holder.icon.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    holder.templateLayout.setVisibility(holder.templateLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
		}
	}

	/**
	 * May be called at any time. Type changes only trigger sorting once a fragment has been set.
	 */
	public void setFragment(TripDetailFragment fragmentArg) {
		this.fragment = fragmentArg;

	}

	/**
	 * Input types 1 and 10 become text rows, 6 and 15 enum rows, 3 date, 11 amount and 18 city
	 * rows. Any other input type adds nothing. A required field's hint is its placeholder alone,
	 * while an optional one wraps the placeholder in the template_optional_item string.
	 */
	private void addField(final Fields tempField, boolean isRequest,boolean isHideLine ,LinearLayout segmentLayout,final DetialBean bean,boolean isEditState) {
        switch (tempField.getInputtype()) {
        case 1:
        case 10:
            addTextField(tempField,segmentLayout,isRequest,isHideLine,bean,isEditState);
            break;
        case 15:
        case 6://枚举
            addEnumField(tempField,segmentLayout,isRequest,isHideLine,bean,isEditState);
            break;
        case 3://日期
            addDateField(tempField,segmentLayout,isRequest,isHideLine,bean,isEditState);
            break;
        case 11:// 数字
            addAmountField(tempField,segmentLayout,isRequest,isHideLine,bean,isEditState);
            break;
        case 18:
            addCityField(tempField,segmentLayout,isRequest,isHideLine,bean,isEditState);
            break;
        }
    }

    /**
     * Builds an editable text row whose value lives in the bean's extend JSON under the field key.
     * In read-only mode an empty field is never added to the section.
     */
    private void addTextField(final Fields tempField, final LinearLayout segmentLayout, boolean isRequest, boolean isHideLine, final DetialBean bean, boolean isEditState) {
        View itemView = inflateItem();
        final TextView titleText = (TextView) itemView.findViewById(R.id.tv_title);
        titleText.setText(tempField.getLabel());
        titleText.setTag(tempField);
        final EditText infoEdit = (EditText) itemView.findViewById(R.id.et_info);
        // 选填项字段,添加选填提示
        if (isRequest) {
            infoEdit.setHint(tempField.getPlaceholder());
        } else {
            infoEdit.setHint(context.getResources().getString(R.string.template_optional_item, tempField.getPlaceholder()));
        }
        // Input is capped at the template's maxlen when it is nonzero. The counter is shown only
        // when maxlen is nonzero.
        if (tempField.getMaxlen() != 0) infoEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(tempField.getMaxlen()) });
        //绑定数据
        if(bean != null){
            if(bean.getExtend() != null) {
                if (!StringUtils2.isEmpty(bean.getExtend().getString(tempField.getField()))) {
                    infoEdit.setText(bean.getExtend().getString(tempField.getField()));
                }
            }
        }
        // Read-only and empty shows 未填写 ("not filled in"). That branch skips addView, so such a
        // row is left out of the section entirely.
        if (!isEditState && StringUtils2.isEmpty(infoEdit.getText().toString())) {
            infoEdit.setText("未填写");
        } else {
            ImageView rightButton = (ImageView) itemView.findViewById(R.id.right_button);
            rightButton.setVisibility(View.GONE);
            final TextView limitText = (TextView) itemView.findViewById(R.id.tv_limit_size);
            if (tempField.getMaxlen() != 0) {
                limitText.setVisibility(View.VISIBLE);
            } else {
                limitText.setVisibility(View.GONE);
            }
            View view = itemView.findViewById(R.id.line);
            if(isHideLine){
                view.setVisibility(View.GONE);
            }
            // On focus the counter is highlighted and the title grayed. The attached watcher shows
            // "length/maxlen" (for example "3/20" after typing three characters with a maxlen of
            // 20). It also writes the full text into extend, creating the JSON object if the bean
            // has none.
            if(isEditState){
                infoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            //高亮限制字符
                            limitText.setTextColor(context.getResources().getColor(R.color.titlebar_bg));
                            //标题变色
                            titleText.setTextColor(ContextCompat.getColor(context, R.color.C_b5b5b5));
                            //绑定输入
                            infoEdit.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    limitText.setText(s.length() + "/" + tempField.getMaxlen());
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    if(bean.getExtend() == null){
                                        bean.setExtend(new JSONObject());
                                    }
                                    bean.getExtend().put(tempField.getField(),s.toString());
                                }
                            });
                        }else{
                            // Losing focus dims the counter again; the text already written into
                            // extend is kept.
                            limitText.setTextColor(context.getResources().getColor(R.color.C_8040484E));
                        }
                    }
                });
            }else{
                // Read-only rows keep their text but can't be edited.
                infoEdit.setEnabled(false);
            }
            segmentLayout.addView(itemView);
        }
    }

    /**
     * Inflated without a parent, so the root's layout attributes aren't applied; addView later
     * gives the row the section's default layout params.
     */
    private View inflateItem() {
        return this.inflater.inflate(R.layout.template_item_apply,
                null);
    }

    /**
     * Builds a date row whose stored value is an epoch-millisecond string, shown as yyyy.MM.dd.
     * The text box can't take focus, so a tap never opens the keyboard, and the focusable title
     * can take focus instead.
     */
    private void addDateField(final Fields tempField, LinearLayout segmentLayout, boolean isRequest, boolean isHideLine,final DetialBean bean, boolean isEditState) {
        final View itemView = inflateItem();
        final TextView titleText = (TextView) itemView.findViewById(R.id.tv_title);
        titleText.setFocusable(true);
        titleText.setFocusableInTouchMode(true);
        titleText.setTag(tempField);
        titleText.setText(tempField.getLabel());
        final EditText infoEdit = (EditText) itemView.findViewById(R.id.et_info);
        infoEdit.setFocusable(false);
        infoEdit.setFocusableInTouchMode(false);

        if (isRequest) {
            infoEdit.setHint(tempField.getPlaceholder());
        } else {
            infoEdit.setHint(context.getResources().getString(R.string.template_optional_item,tempField.getPlaceholder()));
        }
        //绑定数据
        if(bean != null) {
            // If the stored string is not a number, for example an already formatted date,
            // Long.valueOf throws and the raw string is shown instead.
            if (bean.getExtend() != null && !StringUtils2.isEmpty(bean.getExtend().getString(tempField.getField()))) {
                try {
                    infoEdit.setText(DateUtils.formatDate(Long.valueOf(bean.getExtend().getString(tempField.getField())), "yyyy.MM.dd"));
                }catch (Exception e){
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    infoEdit.setText(bean.getExtend().getString(tempField.getField()));
                }
            }
        }
        // The arrow is hidden by default and shown only in edit mode. Unlike text and enum rows,
        // an empty read-only date row is still added.
        ImageView rightButton = (ImageView) itemView.findViewById(R.id.right_button);
        rightButton.setVisibility(View.GONE);
        ((TextView) itemView.findViewById(R.id.tv_limit_size)).setVisibility(View.GONE);
        View view = itemView.findViewById(R.id.line);
        if(isHideLine){
            view.setVisibility(View.GONE);
        }
        // Taps on the text box are forwarded to the whole row, so both open the same picker. The
        // activity receives the bean, the field key and the box to update.
        if(isEditState){
            rightButton.setVisibility(View.VISIBLE);
            // 点击输入框时转为点击整行
            infoEdit.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    itemView.performClick();
                }
            });
            // 打开日期选择
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    ((TripDetailActivity) context).openDatePicker("1", bean, tempField.getField(), infoEdit);
                }
            });
        }
        segmentLayout.addView(itemView);
    }

    /**
     * Builds an enum row in one of two modes, chosen by the app config flag "IS_ENUM_" plus the
     * field's enumtypecode. Without the flag the row is a free-text box with a length counter.
     * With it the row is a picker that shows the stored enum name and opens the activity's enum
     * picker.
     */
    private void addEnumField(final Fields tempField, LinearLayout segmentLayout, boolean isRequest, boolean isHideLine, final DetialBean bean, boolean isEditState) {
        final View itemView = inflateItem();
        final TextView titleText = (TextView) itemView.findViewById(R.id.tv_title);

        final EditText infoEdit = (EditText) itemView.findViewById(R.id.et_info);
        final ImageView rightButton = (ImageView) itemView.findViewById(R.id.right_button);
        final TextView limitText = (TextView) itemView.findViewById(R.id.tv_limit_size);
        limitText.setVisibility(View.GONE);

        titleText.setText(tempField.getLabel());
        titleText.setTag(tempField);
        View view = itemView.findViewById(R.id.line);
        if(isHideLine){
            view.setVisibility(View.GONE);
        }
        String enumStateName = "IS_ENUM_" +tempField.getEnumtypecode();
        boolean enumState =  AppConfigOperator.isAvailable(context, enumStateName);
        // Free-text mode: the hint is built from the label, "请填写" ("please fill in") plus the
        // label, and a length filter of maxlen is always applied.
        if(!enumState){
            rightButton.setVisibility(View.GONE);
            if (isRequest) {
                infoEdit.setHint("请填写"+tempField.getLabel());
            } else {
                infoEdit.setHint(context.getResources().getString(R.string.template_optional_item, "请填写"+tempField.getLabel()));
            }
            infoEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(tempField.getMaxlen()) });
            if (tempField.getMaxlen() != 0) {
                limitText.setVisibility(View.VISIBLE);
            } else {
                limitText.setVisibility(View.GONE);
            }
            // On focus the counter is highlighted and a watcher updates it as "length/maxlen".
            if(isEditState){
                infoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            //高亮限制字符
                            limitText.setTextColor(context.getResources().getColor(R.color.titlebar_bg));
                            //绑定输入
                            infoEdit.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    limitText.setText(s.length() + "/" + tempField.getMaxlen());
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                }
                            });
                        }else{
                            limitText.setTextColor(context.getResources().getColor(R.color.C_8040484E));
                        }
                    }
                });
            }else{
                infoEdit.setEnabled(false);
            }
        }else{
            // Picker mode: the text box can't take focus, and taps go through the row's click
            // listener.
            titleText.setFocusable(true);
            titleText.setFocusableInTouchMode(true);
            infoEdit.setFocusable(false);
            infoEdit.setFocusableInTouchMode(false);
            //绑定数据
            if(bean != null){
                // The stored value is a JSON object with "id" and "name". Its id is written into
                // the shared Fields object, so enumid holds the id of whichever row was bound
                // last.
                if(bean.getExtend() != null && bean.getExtend().get(tempField.getField()) != null) {
                    try {
                        tempField.setEnumid(bean.getExtend().getJSONObject(tempField.getField()).getString("id"));
                        Enum tempEnum = EnumOperator.loadEnumByCode(context, tempField.getEnumid());
                        if (isEditState) {
                            // In edit mode, keys starting with "CE" show the name only if the enum
                            // loaded by code exists with disabled and isdelete both "0"; otherwise
                            // the stored selection is removed from extend. Keys not starting with
                            // "CE" always show the name, since && binds tighter than ||.
                            if(tempField.getField().startsWith("CE") && tempEnum != null && "0".equals(tempEnum.getDisabled()) && "0".equals(tempEnum.getIsdelete()) || !tempField.getField().startsWith("CE")) {
                                infoEdit.setText(bean.getExtend().getJSONObject(tempField.getField()).getString("name"));
                            }else{
                                bean.getExtend().remove(tempField.getField());
                            }
                        } else {
                            infoEdit.setText(bean.getExtend().getJSONObject(tempField.getField()).getString("name"));
                        }
                    } catch (Exception e) {
                        // If the value isn't a JSON object, or a lookup throws, the raw stored
                        // string is shown instead.
                        infoEdit.setText(bean.getExtend().getString(tempField.getField()));
                    }
                }
            }
            // As with text rows, an empty read-only enum is never added, because this return skips
            // addView.
            if (!isEditState && StringUtils2.isEmpty(infoEdit.getText().toString())) {
                infoEdit.setText("未填写");
                return;
            }

            // The enum loaded from the field's current enumid is kept as the box's tag only when
            // it exists and its id is positive. The click handler then reads the type code from
            // that enum rather than from the field.
            Enum tempNode = EnumOperator.loadEnumById(context, tempField.getEnumid());
            if (tempNode != null && tempNode.getId() > 0l) {
                infoEdit.setTag(tempNode);
            }
            if (isRequest) {
                infoEdit.setHint(tempField.getPlaceholder());
            } else {
                infoEdit.setHint(context.getResources().getString(R.string.template_optional_item, tempField.getPlaceholder()));
            }
            if(isEditState) {
                infoEdit.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        itemView.performClick();
                    }
                });
                rightButton.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        titleText.setTextColor(ContextCompat.getColor(context,R.color.C_b5b5b5));
                        // With no tag the field's own enumtypecode picks the picker: "SYS002"
                        // opens it with "DEPTCODE" and any other code with "ENUMCODE". With a tag,
                        // the tagged enum's type code decides the same way.
                        if (infoEdit.getTag() == null) {
                            if (tempField.getEnumtypecode().equals("SYS002")) {
                                ((TripDetailActivity) context).openEnumPicker("DEPTCODE", bean, tempField);
                            } else {
                                ((TripDetailActivity) context).openEnumPicker("ENUMCODE", bean, tempField);
                            }
                            return;
                        }
                        Enum tempNode = (Enum) infoEdit.getTag();
                        if (tempNode.getEnumtypecode().equals("SYS002")) {
                            ((TripDetailActivity) context).openEnumPicker("DEPTCODE", bean, tempField);

                        } else {
                            ((TripDetailActivity) context).openEnumPicker("ENUMCODE", bean, tempField);
                        }
                    }
                });
            }else{
                infoEdit.setEnabled(false);
                rightButton.setVisibility(View.GONE);
            }
        }
        segmentLayout.addView(itemView);
    }

    /**
     * Builds a city row whose value is a plain string in extend under the field key. The bean must
     * not be null, since its extend is read without a check.
     */
    private void addCityField(final Fields tempField, LinearLayout segmentLayout, boolean isRequest, boolean isHideLine, final DetialBean bean, boolean isEditState) {
        final View itemView = inflateItem();
        final TextView titleText = (TextView) itemView.findViewById(R.id.tv_title);
        final EditText infoEdit = (EditText) itemView.findViewById(R.id.et_info);
        titleText.setText(tempField.getLabel());
        titleText.setTag(tempField);
        itemView.findViewById(R.id.tv_limit_size).setVisibility(View.GONE);
        itemView.findViewById(R.id.right_button).setVisibility(View.VISIBLE);

        View view = itemView.findViewById(R.id.line);
        if(isHideLine){
            view.setVisibility(View.GONE);
        }
        //绑定数据
        if (bean.getExtend() != null) infoEdit.setText(bean.getExtend().getString(tempField.getField()));

        titleText.setFocusable(true);
        titleText.setFocusableInTouchMode(true);
        infoEdit.setFocusable(false);
        infoEdit.setFocusableInTouchMode(false);
        if (isRequest) {
            infoEdit.setHint(tempField.getPlaceholder());
        } else {
            // For an optional field with no placeholder, the hint falls back to 请选择城市 ("please
            // select a city") inside the optional-item string.
            infoEdit.setHint(context.getString(R.string.template_optional_item, StringUtils2.isEmpty(tempField.getPlaceholder()) ? "请选择城市" : tempField.getPlaceholder()));
        }
        // The arrow made visible above is hidden again here and shown only in edit mode.
        ImageView rightButton = (ImageView) itemView.findViewById(R.id.right_button);
        rightButton.setVisibility(View.GONE);
        if(isEditState) {
            rightButton.setVisibility(View.VISIBLE);
            infoEdit.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    itemView.performClick();
                }
            });
            // Opens the activity's city picker with the bean, field key and target box, so the
            // chosen city can be stored and shown.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    ((TripDetailActivity) context).openCityPicker(bean, tempField.getField(), infoEdit);
                }
            });
        }

        segmentLayout.addView(itemView);
    }

    /**
     * Builds an amount row that is edited through EditComputerDialog rather than typed into. The
     * stored value must be a numeric string when not empty, since the BigDecimal constructor
     * throws NumberFormatException otherwise.
     */
    private void addAmountField(final Fields tempField, LinearLayout segmentLayout, boolean isRequest, boolean isHideLine, final DetialBean bean, boolean isEditState) {
        final View itemView = inflateItem();
        final TextView titleText = (TextView) itemView.findViewById(R.id.tv_title);
        titleText.setText(tempField.getLabel());
        titleText.setFocusable(true);
        titleText.setFocusableInTouchMode(true);
        titleText.setTag(tempField);
        final EditText infoEdit = (EditText) itemView.findViewById(R.id.et_info);
        if (isRequest) {
            infoEdit.setHint(tempField.getPlaceholder());
        } else {
            infoEdit.setHint(context.getString(R.string.template_optional_item, tempField.getPlaceholder()));
        }
        //绑定数据
        if(bean.getExtend() != null && !StringUtils2.isEmpty(bean.getExtend().getString(tempField.getField()))) {
            // Amounts are shown with two decimals, for example "12.5" becomes "12.50". A value with
            // more than two decimals, such as "1.234", is rounded half up.
            infoEdit.setText(new BigDecimal(bean.getExtend().getString(tempField.getField())).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        }else if(bean.getExtend() != null){
            // Reached when extend exists but the value is empty, so the box shows nothing and the
            // hint appears.
            infoEdit.setText(bean.getExtend().getString(tempField.getField()));
        }
        // Focus is removed after the value is set, so taps go to the click listener and the
        // keyboard never opens.
        infoEdit.setFocusable(false);
        infoEdit.setFocusableInTouchMode(false);
        ImageView rightButton = (ImageView) itemView.findViewById(R.id.right_button);
        rightButton.setVisibility(View.GONE);

        final TextView limitText = (TextView) itemView.findViewById(R.id.tv_limit_size);
        limitText.setVisibility(View.GONE);
        if(isEditState) {
            infoEdit.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    itemView.performClick();
                }
            });
            // Grays the title, moves focus to it, creates extend if missing, then opens the dialog
            // with the current stored value as its starting text.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    titleText.setTextColor(ContextCompat.getColor(context,R.color.C_b5b5b5));
                    titleText.requestFocus();
                    if (bean.getExtend() == null) bean.setExtend(new JSONObject());
                    showEditDialog(tempField.getLabel(), tempField.getPlaceholder(), bean.getExtend().getString(tempField.getField()), infoEdit, bean, tempField.getField());
                }
            });
        }
        segmentLayout.addView(itemView);
    }

    /**
     * The dialog receives the target view, bean and key along with the title, hint and starting
     * text. Opening another dialog replaces the reference kept in the dialog field.
     */
    public void showEditDialog(String title,String hint, String text,final TextView targetView,final DetialBean bean,final String key) {
        dialog = new EditComputerDialog(context,title,hint,text,targetView,bean,key);
        dialog.show();
    }

    /**
     * One holder type serves both layouts. Fields not found in the layout in use stay null:
     * typeText, deleteButton, startDateLayout and hotelLayout are only filled for the editable
     * row, and dateLabelText, dateText and ticketText only for the read-only row.
     */
    public static class ViewHolder {
		TextView fromPlace;
		TextView deleteButton;
		RelativeLayout hotelLayout;
		TextView startDateText;
		TextView hotelDateText;
		TextView hotelDayText;
		TextView toPlace;
		TextView typeText;
		LinearLayout startDateLayout;
		LinearLayout typeLayout;
		ImageView icon;
		TextView dateLabelText;
		TextView dateText;
		TextView ticketText;
		View line;
		LinearLayout templateLayout;
	}

}
