/*
 * setUp saves five enum rows for the app's org through EnumManager, and each test then reads them
 * back through the manager's queries. The rows are chosen so that listByType must exclude both a
 * nested row and an inactive row, and must sort by the sort index.
 */
package com.belrerix.ekuaibao.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.database.dao.Enum;
import com.belrerix.ekuaibao.database.service.EnumManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The greenDAO layer: enum values saved through their service and read back by its queries. */
@RunWith(RobolectricTestRunner.class)
public class EnumManagerTest {
    private EnumManager enums;
    private String orgId;

    @Before
    public void setUp() throws Exception {
        EKuaiBaoApplication app = (EKuaiBaoApplication) RuntimeEnvironment.getApplication();
        orgId = app.getOrgId();
        enums = new EnumManager(app);
        // Four rows are DEPT and one is PROJ. Row 3 has parent "1", so it is not top-level, and
        // row 4 is inactive. That leaves rows 1 and 2 for a DEPT listing.
        enums.saveAll(Arrays.asList(
                value(1L, "DEPT", "0", "1", "1", "市场部"),
                value(2L, "DEPT", "0", "1", "3", "财务部"),
                value(3L, "DEPT", "1", "1", "2", "华东区"),
                value(4L, "DEPT", "0", "0", "4", "已停用"),
                value(5L, "PROJ", "0", "1", "1", "智慧园区")));
    }

    private Enum value(Long id, String type, String parent, String active, String sort, String label) {
        Enum value = new Enum();
        value.setId(id);
        value.setEnumtypecode(type);
        value.setSuperid(parent);
        value.setIsactive(active);
        value.setIsdelete("0");
        value.setSindex(sort);
        value.setLabel(label);
        // Each code is "C" followed by the id, so row 2's code is "C2".
        value.setCode("C" + id);
        // Every row carries the org id of the running app.
        value.setOrgid(orgId);
        return value;
    }

    @Test
    public void savedValuesAreReadBackWithTheirFields() throws Exception {
        // The argument "2" finds the row saved with id 2, whose code field is "C2".
        Enum found = enums.findByCode("2");
        assertEquals("财务部", found.getLabel());
        assertEquals("C2", found.getCode());
        assertEquals("DEPT", found.getEnumtypecode());
    }

    @Test
    public void listByTypeKeepsActiveTopLevelValuesOfTheTypeInDescendingOrder() throws Exception {
        List<Enum> departments = enums.listByType("DEPT");
        // Rows 3 (nested) and 4 (inactive) are excluded, which leaves 2.
        assertEquals(2, departments.size());
        // Descending by sort index puts row 2 (sindex "3") ahead of row 1 (sindex "1").
        assertEquals("财务部", departments.get(0).getLabel());
        assertEquals("市场部", departments.get(1).getLabel());
    }

    @Test
    public void deleteByTypeRemovesOnlyThatType() throws Exception {
        // deleteByName is given the type code and removes every DEPT row, including the nested row
        // 3 that listByType never showed.
        enums.deleteByName("DEPT");
        assertEquals(0, enums.listByType("DEPT").size());
        // findByCodeIfPresent returns null for a removed row.
        assertNull(enums.findByCodeIfPresent("3"));
        assertEquals("智慧园区", enums.listByType("PROJ").get(0).getLabel());
    }

    @Test
    public void savingAValueAgainReplacesItsRow() throws Exception {
        // The row is saved again with the same id 1 and a new label.
        enums.saveAll(Arrays.asList(value(1L, "DEPT", "0", "1", "1", "市场一部")));
        // The count stays at 2, so the save replaced row 1 instead of adding a row.
        assertEquals(2, enums.listByType("DEPT").size());
        assertEquals("市场一部", enums.findByCode("1").getLabel());
    }
}
