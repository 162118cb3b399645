/*
 * Checks that RedConfirmOriginalSeqHelper.checkAddOne takes its on/off switch from bdm_imc_config
 * rows of type redconfirm. The store is emptied before each test, so the switch starts off. The
 * config helper adds rows one by one within a test.
 */
package kd.imc.sim.common.helper.allele;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class RedConfirmOriginalSeqHelperTest {

    @Before
    public void emptyStore() {
        MemoryStore.clear();
    }

    @Test
    public void theSwitchIsReadFromConfiguration() {
        // With no config row at all the answer is false.
        assertFalse(RedConfirmOriginalSeqHelper.checkAddOne("044001", "1001"));
        config("invoice", "044001,1001");
        // The "invoice" value "044001,1001" switches on only that exact pair, so "1002" stays off
        // until "invoice_all" is set to "1". That row turns it on for any pair, even a null first
        // argument.
        assertTrue(RedConfirmOriginalSeqHelper.checkAddOne("044001", "1001"));
        assertFalse(RedConfirmOriginalSeqHelper.checkAddOne("044001", "1002"));
        config("invoice_all", "1");
        assertTrue(RedConfirmOriginalSeqHelper.checkAddOne(null, "1002"));
    }

    @Test
    public void aMalformedValueIsTakenAsOff() {
        // A value with one part and an empty second argument must give false rather than throw.
        config("invoice", "044001");
        assertFalse(RedConfirmOriginalSeqHelper.checkAddOne("044001", ""));
    }

    /**
     * Saves one new row on each call and never replaces an earlier one.
     */
    private static void config(String key, String value) {
        DynamicObject config = BusinessDataServiceHelper.newDynamicObject("bdm_imc_config");
        config.set("type", "redconfirm");
        config.set("key", key);
        config.set("value", value);
        SaveServiceHelper.save(new DynamicObject[]{config});
    }
}
