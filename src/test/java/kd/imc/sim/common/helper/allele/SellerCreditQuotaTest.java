/*
 * Checks CreditQuotaHelper, which reports a seller's available credit quota formatted for display,
 * and its raw query queryCreditQuota. RPA_SELLER has no enterprise record. LQ_SELLER is saved with
 * issuechannel lqpt, and the tests expect its quota to be asked live each time while RPA_SELLER's
 * is cached. setUp empties the store, resets StandinServer, drops both cache keys for each seller
 * and switches the default locale to CHINA; restoreLocale puts the old one back. getCreditQuota
 * gets a plugin whose FormView records every form it shows.
 */
package kd.imc.sim.common.helper.allele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.dto.allele.AllEleCreditQuotaResponseDTO;
import kd.imc.bdm.common.dto.allele.AllEleResponseDTO;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadRequest;
import kd.imc.bdm.lqpt.model.response.LqptResponse;
import kd.imc.bdm.lqpt.service.ElectInvoiceUploadService;
import kd.imc.bdm.lqpt.service.InvoiceNoService;
import standin.StandinServer;

public class SellerCreditQuotaTest {

    /**
     * This seller is given no enterprise record.
     */
    private static final String RPA_SELLER = "91330100RPA000001";
    private static final String LQ_SELLER = "91330100LQP000001";

    /**
     * Read when JUnit creates the test instance, so the locale from before the test can be
     * restored after it.
     */
    private final Locale locale = Locale.getDefault();
    private FormView view;
    private AbstractFormPlugin plugin;

    @Before
    public void startTheServers() {
        MemoryStore.clear();
        StandinServer.reset();
        StandinServer.configure();
        // The CHINA locale gives the expected format, with comma grouping and a dot decimal, as in
        // "12,345.60".
        Locale.setDefault(Locale.CHINA);
        for (String seller : new String[] {RPA_SELLER, LQ_SELLER}) {
            // Cache keys are a fixed prefix plus the tax number; a value left from an earlier test
            // would otherwise be returned without any query.
            CacheHelper.remove(CreditQuotaHelper.creditQuota + seller);
            CacheHelper.remove(CreditQuotaHelper.totalCreditQuota + seller);
        }
        DynamicObject ep = BusinessDataServiceHelper.newDynamicObject("bdm_enterprise_baseinfo");
        ep.set("number", LQ_SELLER);
        ep.set("issuechannel", "lqpt");
        SaveServiceHelper.save(new DynamicObject[] {ep});
        // The plugin is attached to a recording FormView so the sign-in form it opens can be
        // inspected.
        plugin = new AbstractFormPlugin();
        view = new FormView("sim_vatinvoice");
        plugin.setView(view);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void theQuotaOfAnElectronicPlatformSellerIsReadFormattedAndCached() {
        // Sets the quota on StandinServer; the first call formats it as "12,345.60" and stores
        // that string under the totalCreditQuota key.
        StandinServer.seller(RPA_SELLER).total = new BigDecimal("12345.60");
        assertEquals("12,345.60", CreditQuotaHelper.getCreditQuota(plugin, RPA_SELLER));
        assertEquals("12,345.60", CacheHelper.get(CreditQuotaHelper.totalCreditQuota + RPA_SELLER));

        // a cached quota is answered without asking the platform again
        StandinServer.seller(RPA_SELLER).total = new BigDecimal("500");
        // The platform now says 500, but the cached string is still returned. queryCreditQuota
        // skips the cache and gives the raw "500" without formatting.
        assertEquals("12,345.60", CreditQuotaHelper.getCreditQuota(plugin, RPA_SELLER));
        AllEleResponseDTO<AllEleCreditQuotaResponseDTO> live = CreditQuotaHelper.queryCreditQuota(RPA_SELLER);
        assertTrue(live.getSuccess());
        assertEquals("500", live.getData().getAvailableVolume());
    }

    @Test
    public void theQuotaOfADirectConnectionSellerIsTotalLessWhatWasUploaded() {
        // The enterprise record marks this seller as lqpt, so its quota is expected to be asked
        // live on each call.
        StandinServer.seller(LQ_SELLER).total = new BigDecimal("1000000.00");
        assertEquals("1,000,000.00", CreditQuotaHelper.getCreditQuota(plugin, LQ_SELLER));

        ElectInvoiceUploadRequest invoice = new ElectInvoiceUploadRequest();
        invoice.setNsrsbh(LQ_SELLER);
        // The invoice number is taken from InvoiceNoService for this seller and date.
        invoice.setFphm(new InvoiceNoService().getInvoiceNo(LQ_SELLER, new java.util.Date()));
        invoice.setHjje(new BigDecimal("2500.50"));
        LqptResponse uploaded = new ElectInvoiceUploadService().uploadInvoiceData(invoice, true);
        // The upload is expected to use up quota: 1,000,000.00 − 2,500.50 = 997,499.50, shown
        // formatted below and as "997499.50" in the raw response.
        assertTrue(uploaded.getDescription(), uploaded.success());

        // the direct-connection channel always asks live
        assertEquals("997,499.50", CreditQuotaHelper.getCreditQuota(plugin, LQ_SELLER));
        AllEleResponseDTO<AllEleCreditQuotaResponseDTO> response = CreditQuotaHelper.queryCreditQuota(LQ_SELLER);
        assertTrue(response.getSuccess());
        assertEquals("997499.50", response.getData().getAvailableVolume());
        assertEquals("1000000.00", response.getData().getTotalVolume());
    }

    @Test
    public void aSellerWhoseAccountMustSignInGetsTheSignInFormAndNoQuota() {
        // When the account needs login, the result is "0.00", the bdm_allele_login form opens with
        // salertaxno as a custom parameter, and nothing is cached.
        StandinServer.seller(RPA_SELLER).needLogin = true;
        assertEquals("0.00", CreditQuotaHelper.getCreditQuota(plugin, RPA_SELLER));
        assertEquals(1, view.shownForms.size());
        assertEquals("bdm_allele_login", view.shownForms.get(0).getFormId());
        assertEquals(RPA_SELLER, view.shownForms.get(0).getCustomParam("salertaxno"));
        assertNull(CacheHelper.get(CreditQuotaHelper.creditQuota + RPA_SELLER));
    }

    @Test
    public void anUploadOverTheQuotaIsABusinessFailureAndANumberCanBeGivenBack() {
        // A total of 100 and an upload of 100.01 exceed the quota by 0.01, so the upload must fail
        // and be flagged as a business failure.
        StandinServer.seller(LQ_SELLER).total = new BigDecimal("100");
        InvoiceNoService numbers = new InvoiceNoService();
        ElectInvoiceUploadRequest invoice = new ElectInvoiceUploadRequest();
        invoice.setNsrsbh(LQ_SELLER);
        invoice.setFphm(numbers.getInvoiceNo(LQ_SELLER, null));
        invoice.setHjje(new BigDecimal("100.01"));
        LqptResponse refused = new ElectInvoiceUploadService().uploadInvoiceData(invoice, true);
        assertFalse(refused.success());
        assertTrue(refused.isBusinessFail());

        // A returned number is expected to be the next one handed out again.
        numbers.sendBack(LQ_SELLER, invoice.getFphm());
        assertEquals(invoice.getFphm(), numbers.getInvoiceNo(LQ_SELLER, null));
    }

    @Test
    public void withoutAServerAddressTheQueryFailsWithoutCallingOut() {
        // Emptying the store again after setUp drops what configure saved. The query then reports
        // failure with null data, and getCreditQuota falls back to "0.00".
        MemoryStore.clear();
        AllEleResponseDTO<AllEleCreditQuotaResponseDTO> response = CreditQuotaHelper.queryCreditQuota(RPA_SELLER);
        assertFalse(response.getSuccess());
        assertNull(response.getData());
        assertEquals("0.00", CreditQuotaHelper.getCreditQuota(plugin, RPA_SELLER));
    }
}
