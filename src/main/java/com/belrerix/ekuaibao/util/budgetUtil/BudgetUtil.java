/*
 * Turns a budget detail response into display data for budget screens. Rows are grouped by budget
 * id, and each row's dimension is resolved into a project, department or fee-type label. Each row
 * is matched to an expense-report amount from a shared map, and totals, percentages and the
 * control period are formatted as strings. buildBudgetGroups and buildPersonDetails both refill
 * the static exprptMap from the budget before bindDetail reads it, so that map is shared state
 * replaced on every such call.
 */
package com.belrerix.ekuaibao.util.budgetUtil;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.Enum;
import com.belrerix.ekuaibao.database.operator.EnumOperator;
import com.belrerix.ekuaibao.database.operator.FeeTypeOperator;
import com.belrerix.ekuaibao.json.response.BudgetCollectionDetailResponseModel;
import com.belrerix.ekuaibao.model.BudgetDetail;
import com.belrerix.ekuaibao.model.BudgetExprpt;
import com.belrerix.ekuaibao.model.BudgetInfo;
import com.belrerix.ekuaibao.model.EkbFeeType;
import com.belrerix.ekuaibao.util.StringUtils2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BudgetUtil {
    /**
     * These two codes are passed as the type argument to EnumOperator.loadEnumByTypeAndName:
     * departmentCode for department lookups and projectCode for project lookups.
     */
    public static String departmentCode = "SYS002";
    public static String projectCode = "SYS003";
    /**
     * Maps a dimension key to its expense-report amount. The key is either the dimension content
     * or "content,contentsub", as built in bindDetail. loadExprptMap clears and refills this same
     * instance.
     */
    private static Map<String, Float> exprptMap = new HashMap<String, Float>();
    /**
     * Always gives two decimals, so 12.5 becomes "12.50". It is used for both money and
     * percentages.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Empties budget.getCollections() as it goes, so the caller's list is consumed. Each outer
     * pass takes the head row and pulls out every remaining row with the same budget id. Status
     * "0" rows give the budget amount and period, with the last one winning, and all other rows
     * add to the used amount. Every status must be non-null because it is trimmed.
     */
    public static List<BudgetGroup> buildBudgetGroups(Context context, BudgetCollectionDetailResponseModel.Budget budget) {
        List<BudgetDetail> collections = budget.getCollections();
        exprptMap = loadExprptMap(budget.getExprpt());
        List<BudgetGroup> groups = new ArrayList<BudgetGroup>();
        if (collections == null || collections.size() <= 0)
            return groups;

        // processed details are removed, so the next group always starts at the head of the list
        for (int i = 0; i < collections.size(); ) {
            BudgetDetail first = collections.get(i);
            // The head is removed before the inner scan so that it is not matched again against
            // itself.
            collections.remove(first);
            BudgetGroup group = new BudgetGroup();
            float budgetMoney = 0;
            float usedBudgetMoney = 0;
            float percentage = 0;
            String controlPeriod = "";

            if ("0".equals(first.getBudgetStatus().trim())) {
                budgetMoney = first.getMoney();
                controlPeriod = first.getPeriod();
            } else {
                usedBudgetMoney += first.getMoney();
            }
            group.setDimentionCode(first.getDimentionCode());
            bindDetail(context, first, exprptMap);
            group.getBudgetDetailList().add(first);

            // The index only advances when nothing was removed, because remove shifts the
            // following rows left into the current slot.
            for (int idx = 0; idx < collections.size(); ) {
                BudgetDetail detail = collections.get(idx);
                if (first.getBudgetid() == detail.getBudgetid()) {
                    bindDetail(context, detail, exprptMap);
                    if ("0".equals(detail.getBudgetStatus().trim())) {
                        budgetMoney = detail.getMoney();
                        controlPeriod = detail.getPeriod();
                    } else {
                        usedBudgetMoney += detail.getMoney();
                    }
                    // The group keeps the dimension code of the last matching row.
                    group.setDimentionCode(detail.getDimentionCode());
                    group.getBudgetDetailList().add(detail);
                    collections.remove(detail);
                } else {
                    idx++;
                }
            }

            // With a budget of 200 and 50 used, the percentage is 25 and shows as "25.00". With no
            // status "0" row the budget stays 0 and the divisor becomes 1, so 30 used gives
            // "3000.00" instead of a division by zero.
            if (budgetMoney > 0) {
                group.setTotal(budgetMoney);
                percentage = usedBudgetMoney / budgetMoney * 100;
            } else {
                percentage = usedBudgetMoney / (1 + budgetMoney) * 100;
            }

            group.setPercentage(formatMoney(percentage));
            group.setUsedMoney(formatMoney(usedBudgetMoney));
            // The absolute difference drops the sign, so a budget of 200 with 250 used and one
            // with 150 used both give "50.00".
            group.setExcessMoney(formatMoney(Math.abs(budgetMoney - usedBudgetMoney)));

            // Order matters here. The total is set above, and collectExprptDetails reads it. Both
            // collectExprptDetails and buildMsgTop read the full row list before it is replaced by
            // the deduplicated, sorted list. Non-detail rows are dropped only at the end.
            List<BudgetDetail> exprptDetailsList = collectExprptDetails(group);
            buildMsgTop(group);
            group.getBudgetDetailList().clear();
            group.getBudgetDetailList().addAll(exprptDetailsList);
            // dodate is parsed as epoch milliseconds for single-digit cycles. If no status "0" row
            // was seen, the period is empty and formatPeriod returns "".
            group.setControlPeriod(formatPeriod(controlPeriod, Long.valueOf(budget.getDodate())));
            group.setBudgetCode(budget.getBudgetCode());
            removeNonDetailItems(group);
            groups.add(group);
        }
        return groups;
    }

    public static String formatMoney(float usedBudgetMoney) {
        return decimalFormat.format(usedBudgetMoney);
    }

    /**
     * Rows are collected first and removed in one call, because removing inside the for-each loop
     * would throw ConcurrentModificationException.
     */
    public static void removeNonDetailItems(BudgetGroup group) {
        List<BudgetDetail> needToRemoveList = new ArrayList<BudgetDetail>();
        List<BudgetDetail> details = group.getBudgetDetailList();
        for (BudgetDetail budgetDetail : details) {
            if (!budgetDetail.isDetail()) {
                needToRemoveList.add(budgetDetail);
            }
        }
        details.removeAll(needToRemoveList);
    }

    /**
     * Deduplicates rows by sub-content, or by content when sub-content is empty. Rows that have an
     * expense-report amount are put in a second pass, so they replace a row without one under the
     * same key. The title joins the kept titles in HashMap order, so the order is not fixed.
     */
    public static List<BudgetDetail> collectExprptDetails(BudgetGroup group) {
        List<BudgetDetail> dims = group.getBudgetDetailList();
        List<BudgetDetail> resultList = new ArrayList<BudgetDetail>();
        List<BudgetDetail> exprptList = new ArrayList<BudgetDetail>();
        Map<String, BudgetDetail> map = new HashMap<String, BudgetDetail>();
        for (BudgetDetail detail : dims) {
            if (detail.isHasExprpt()) {
                exprptList.add(detail);
            } else {
                if (!StringUtils2.isEmpty(detail.getDimentionContentsub())) {
                    map.put(detail.getDimentionContentsub(), detail);
                } else {
                    map.put(detail.getDimentionContent(), detail);
                }
            }
        }

        for (BudgetDetail detail : exprptList) {
            if (StringUtils2.isEmpty(detail.getDimentionContentsub())) {
                map.put(detail.getDimentionContent(), detail);
            } else {
                map.put(detail.getDimentionContentsub(), detail);
            }
        }

        double exprptUsed = 0;
        String dimensionContent = "";
        for (Map.Entry<String, BudgetDetail> entry : map.entrySet()) {
            exprptUsed += entry.getValue().getExprptMoney();
            dimensionContent += (entry.getValue().getTitle() + " + ");
            resultList.add(entry.getValue());
        }
        float percentage = 0;
        if (group.getTotal() > 0) {
            // The same zero guard as in buildBudgetGroups applies: 40 used against a total of 200
            // gives 20, while against a total of 0 it gives 4000.
            percentage = (float) exprptUsed / group.getTotal() * 100;
        } else {
            percentage = (float) exprptUsed / (group.getTotal() + 1) * 100;
        }
        if (dimensionContent != null && dimensionContent.length() > 0) {
            // Cutting two characters removes only "+ " from the last separator. "A + B + "
            // therefore becomes "A + B ", with a trailing space.
            dimensionContent = dimensionContent.substring(0, dimensionContent.length() - 2);
            group.setTitle(dimensionContent);
        }

        group.setExprptPercent(formatMoney(percentage));
        group.setExprptUsedMoney(formatMoney((float) exprptUsed));
        sortByExprptMoney(resultList);
        return resultList;
    }

    /**
     * Builds the group's header text from project or department labels, deduplicated by content
     * only. The prefix test uses startsWith, so any code beginning with the project1 or dep1 value
     * qualifies. Each row needs a non-null dimension code. The trailing-separator trim works as in
     * collectExprptDetails.
     */
    public static void buildMsgTop(BudgetGroup group) {
        List<BudgetDetail> details = group.getBudgetDetailList();
        String dimensionContent = "";
        Map<String, BudgetDetail> map = new HashMap<String, BudgetDetail>();
        for (BudgetDetail detail : details) {
            map.put(detail.getDimentionContent(), detail);
        }

        for (Map.Entry<String, BudgetDetail> entry : map.entrySet()) {
            BudgetDetail value = entry.getValue();
            if (value.getDimentionCode().startsWith(BudgetInfo.project1)) {
                if (value.getProject() != null && !StringUtils2.isEmpty(value.getProject().getLabel())) {
                    dimensionContent += (value.getProject().getLabel() + " + ");
                }
            } else if (value.getDimentionCode().startsWith(BudgetInfo.dep1)
                    && value.getDepartment() != null
                    && !StringUtils2.isEmpty(value.getDepartment().getLabel())) {
                dimensionContent += (value.getDepartment().getLabel() + " + ");
            }
        }

        if (dimensionContent != null && dimensionContent.length() > 0) {
            dimensionContent = dimensionContent.substring(0, dimensionContent.length() - 2);
            group.setMsgTop(dimensionContent);
        }
    }

    /**
     * Returns the static instance itself, not a copy. A null or empty list leaves the map empty,
     * and for duplicate keys the last value wins.
     */
    public static Map<String, Float> loadExprptMap(List<BudgetExprpt> list) {
        exprptMap.clear();
        if (list != null && list.size() > 0) {
            for (BudgetExprpt budgetExprpt : list) {
                exprptMap.put(budgetExprpt.getKey(), budgetExprpt.getValue());
            }

        }
        return exprptMap;
    }

    /**
     * Treats all rows as one person's budget without grouping by budget id. Amounts from non-"0"
     * status rows are summed into the person's used money. Rows are deduplicated like
     * collectExprptDetails, and only detail rows are returned, sorted by expense-report amount
     * from largest to smallest.
     */
    public static List<BudgetDetail> buildPersonDetails(Context context, BudgetCollectionDetailResponseModel.Budget budget) {
        List<BudgetDetail> collections = budget.getCollections();
        exprptMap = loadExprptMap(budget.getExprpt());
        List<BudgetDetail> result = new ArrayList<BudgetDetail>();
        List<BudgetDetail> exprptList = new ArrayList<BudgetDetail>();
        Map<String, BudgetDetail> map = new HashMap<String, BudgetDetail>();
        float alreadyUsedBudgetMoney = 0;
        for (BudgetDetail detail : collections) {
            if (!"0".equals(detail.getBudgetStatus().trim())) {
                alreadyUsedBudgetMoney += detail.getMoney();
            }
            bindDetail(context, detail, exprptMap);
            if (detail.isHasExprpt()) {
                exprptList.add(detail);
            } else {
                if (!StringUtils2.isEmpty(detail.getDimentionContentsub())) {
                    map.put(detail.getDimentionContentsub(), detail);
                } else {
                    map.put(detail.getDimentionContent(), detail);
                }
            }
        }

        for (BudgetDetail detail : exprptList) {
            if (!StringUtils2.isEmpty(detail.getDimentionContentsub())) {
                map.put(detail.getDimentionContentsub(), detail);
            } else {
                map.put(detail.getDimentionContent(), detail);
            }
        }
        float exprptMoney = 0;
        for (Map.Entry<String, BudgetDetail> entry : map.entrySet()) {
            // This sum covers every deduplicated row, including non-detail ones, so the fallback
            // row below carries the whole amount.
            exprptMoney += entry.getValue().getExprptMoney();
            if (entry.getValue().isDetail()) {
                result.add(entry.getValue());
            }
        }

        // When no detail row survives, a single row with a fixed title and the total
        // expense-report amount is returned, so the list is never empty.
        if (result.size() == 0) {
            BudgetDetail detail = new BudgetDetail();
            detail.setTitle("所有费用");
            detail.setExprptMoney(exprptMoney);
            result.add(detail);
        }

        budget.setPersionUsedBudgetMoney(alreadyUsedBudgetMoney);
        sortByExprptMoney(result);
        return result;
    }

    /**
     * Resolves the row's title and linked project, department or fee type according to its
     * dimension code, then looks up its expense-report amount. Single-level codes use the content
     * as key. Two-level codes use "content,contentsub", so content "P1" with sub "F2" gives key
     * "P1,F2". Two-level codes always mark the row as detail. Single-level codes mark it
     * non-detail only when the sub-content is empty and otherwise leave the flag as it was. user1
     * sets no title.
     */
    public static void bindDetail(Context context, BudgetDetail detail, Map<String, Float> exprptMap) {
        float exprptMoney = 0;
        String key = "";
        if (BudgetInfo.project1.equals(detail.getDimentionCode())) {
            Enum enum1 = EnumOperator.loadEnumByTypeAndName(context, projectCode, detail.getDimentionContent());
            detail.setProject(enum1);
            detail.setTitle(enum1.getLabel());
            key = detail.getDimentionContent();
            if (StringUtils2.isEmpty(detail.getDimentionContentsub())) {
                detail.setDetail(false);
            }

        } else if (BudgetInfo.project2.equals(detail.getDimentionCode())) {
            EkbFeeType type = FeeTypeOperator.loadFeeTypeWithPath(context, detail.getDimentionContentsub());
            detail.setEkbFeeType(type);
            detail.setTitle(type.getLastName());
            detail.setProject(EnumOperator.loadEnumByTypeAndName(context, projectCode, detail.getDimentionContent()));
            key = detail.getDimentionContent() + "," + detail.getDimentionContentsub();
            detail.setDetail(true);

        } else if (BudgetInfo.dep1.equals(detail.getDimentionCode())) {
            Enum enum1 = EnumOperator.loadEnumByTypeAndName(context, departmentCode, detail.getDimentionContent());
            detail.setDepartment(enum1);
            detail.setTitle(enum1.getLabel());
            key = detail.getDimentionContent();
            if (StringUtils2.isEmpty(detail.getDimentionContentsub())) {
                detail.setDetail(false);
            }

        } else if (BudgetInfo.dep2.equals(detail.getDimentionCode())) {
            Enum enum1 = EnumOperator.loadEnumByTypeAndName(context, projectCode, detail.getDimentionContentsub());
            detail.setProject(enum1);
            detail.setTitle(enum1.getLabel());
            detail.setDepartment(EnumOperator.loadEnumByTypeAndName(context, departmentCode, detail.getDimentionContent()));
            key = detail.getDimentionContent() + "," + detail.getDimentionContentsub();
            detail.setDetail(true);
        } else if (BudgetInfo.dep3.equals(detail.getDimentionCode())) {
            detail.setDepartment(EnumOperator.loadEnumByTypeAndName(context, departmentCode, detail.getDimentionContent()));
            EkbFeeType type = FeeTypeOperator.loadFeeTypeWithPath(context, detail.getDimentionContentsub());
            detail.setEkbFeeType(type);
            detail.setTitle(type.getLastName());
            key = detail.getDimentionContent() + "," + detail.getDimentionContentsub();
            detail.setDetail(true);
        } else if (BudgetInfo.user2.equals(detail.getDimentionCode())) {
            EkbFeeType type = FeeTypeOperator.loadFeeTypeWithPath(context, detail.getDimentionContentsub());
            detail.setEkbFeeType(type);
            detail.setTitle(type.getLastName());
            key = detail.getDimentionContent() + "," + detail.getDimentionContentsub();
            detail.setDetail(true);
        } else if (BudgetInfo.user1.equals(detail.getDimentionCode())) {
            key = detail.getDimentionContent();
            if (StringUtils2.isEmpty(detail.getDimentionContentsub())) {
                detail.setDetail(false);
            }
        }

        // hasExprpt is what lets this row win over one without an amount in the deduplication
        // passes. Without a match, the amount becomes 0.
        if (exprptMap.containsKey(key)) {
            exprptMoney = exprptMap.get(key);
            detail.setHasExprpt(true);
        } else {
            detail.setHasExprpt(false);
        }
        detail.setExprptMoney(exprptMoney);
    }

    /**
     * A one-character cycle is formatted from the given date. "1" gives the year, "2" gives the
     * quarter from monthToQuarter, and "3" gives the month with one added because Calendar months
     * start at 0, so a March date gives "3月". A three-character cycle uses its first character as
     * the kind and the rest as the number, so "203" gives "03季度" and "412" gives "第12周". Any other
     * length or kind gives "".
     */
    public static String formatPeriod(String period, long date) {
        String controlPeriod = "";
        String cycle = period.trim();
        if (cycle.length() == 1) {
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(date);
            if ("0".equals(period)) {
                controlPeriod = "无周期";
            } else if ("1".equals(cycle)) {
                // 年
                controlPeriod = instance.get(Calendar.YEAR) + "年";

            } else if ("2".equals(cycle)) {
                // 季
                controlPeriod = monthToQuarter(instance.get(Calendar.MONTH)) + "季度";

            } else if ("3".equals(cycle)) {
                // 月
                controlPeriod = instance.get(Calendar.MONTH) + 1 + "月";

            }
        } else if (cycle.length() == 3) {
            if (cycle.startsWith("2")) {
                // 季度
                controlPeriod = cycle.substring(1) + "季度";

            } else if (cycle.startsWith("3")) {
                // 月
                controlPeriod = cycle.substring(1) + "月";

            } else if (cycle.startsWith("4")) {
                // 周
                controlPeriod = "第" + cycle.substring(1) + "周";

            }
        }

        return controlPeriod;
    }

    // month is zero-based, as returned by Calendar.MONTH
    public static int monthToQuarter(int month) {
        // Groups the zero-based months in threes, so 4 (May) gives quarter 2. Any value outside 0
        // to 11 gives 0.
        int quarter = 0;
        switch (month) {
            case 0:
            case 1:
            case 2:
                quarter = 1;
                break;
            case 3:
            case 4:
            case 5:
                quarter = 2;
                break;
            case 6:
            case 7:
            case 8:
                quarter = 3;
                break;
            case 9:
            case 10:
            case 11:
                quarter = 4;
                break;
            default:
                break;
        }
        return quarter;
    }

    /**
     * Sorts in place, largest expense-report amount first, by swapping the arguments to
     * Float.compare. The amounts 5, 20 and 10 come out as 20, 10, 5. Collections.sort is stable,
     * so equal amounts keep their order.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void sortByExprptMoney(List<BudgetDetail> budgetDetailList) {
        Collections.sort(budgetDetailList, new Comparator() {

            public int compare(Object lhs, Object rhs) {
                BudgetDetail detail = (BudgetDetail) lhs;
                BudgetDetail detail2 = (BudgetDetail) rhs;
                return Float.compare(detail2.getExprptMoney(), detail.getExprptMoney());
            }
        });
    }
}
