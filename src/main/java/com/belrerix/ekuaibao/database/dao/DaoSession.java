/*
 * Builds one greenDAO session over an open SQLiteDatabase. For each DAO class it takes that
 * class's DaoConfig from the supplied map and clones it, gives the copy an identity scope of the
 * requested type, builds the DAO with that copy and this session, and registers the DAO under an
 * entity class. That registration table is what lets the inherited AbstractDaoSession methods
 * choose a DAO from an entity's class. All the work happens in the constructor. The map must hold
 * an entry for every DAO class listed here; otherwise get returns null and clone throws
 * NullPointerException before the session exists.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.belrerix.ekuaibao.model.EkbFeeType;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

// 表达数据库会话类
public class DaoSession extends de.greenrobot.dao.AbstractDaoSession {

    /**
     * These are per-session copies of the configs from the constructor's map. Each copy carries
     * its own identity scope, so entity caches are not shared with other sessions built from the
     * same map.
     */
    private final de.greenrobot.dao.internal.DaoConfig thirdAsConsumeTypeConfig;
    private final de.greenrobot.dao.internal.DaoConfig thirdPartConfig;
    private final de.greenrobot.dao.internal.DaoConfig enumTypeConfig;
    private final de.greenrobot.dao.internal.DaoConfig appConfigConfig;
    private final de.greenrobot.dao.internal.DaoConfig consumeConfig;
    private final de.greenrobot.dao.internal.DaoConfig approveConfig;
    private final de.greenrobot.dao.internal.DaoConfig feeTypeConfig;
    private final de.greenrobot.dao.internal.DaoConfig exprptConfig;
    private final de.greenrobot.dao.internal.DaoConfig orginfoConfig;
    private final de.greenrobot.dao.internal.DaoConfig orguserConfig;
    private final de.greenrobot.dao.internal.DaoConfig quickContactConfig;
    private final de.greenrobot.dao.internal.DaoConfig orguserfavConfig;
    private final de.greenrobot.dao.internal.DaoConfig loanConfig;
    private final de.greenrobot.dao.internal.DaoConfig usersConfig;
    private final de.greenrobot.dao.internal.DaoConfig reportConfig;
    private final de.greenrobot.dao.internal.DaoConfig templateConfig;
    private final de.greenrobot.dao.internal.DaoConfig enumConfig;
    private final de.greenrobot.dao.internal.DaoConfig homePageInfoConfig;
    private final de.greenrobot.dao.internal.DaoConfig addPayeeInfoConfig;
    private final de.greenrobot.dao.internal.DaoConfig thirdImportConfig;

    /**
     * There is one DAO per table, each bound to the matching config above and to this session.
     * Each is assigned once in the constructor and never replaced, since all are final.
     */
    private final ThirdAsConsumeTypeDao thirdAsConsumeTypeDao;
    private final ThirdPartDao thirdPartDao;
    private final EnumTypeDao enumTypeDao;
    private final EnumDao enumDao;
    private final HomePageInfoDao homePageInfoDao;
    private final AppConfigDao appConfigDao;
    private final ConsumeDao consumeDao;
    private final ApproveDao approveDao;
    private final FeeTypeDao feeTypeDao;
    private final ExprptDao exprptDao;
    private final OrginfoDao orginfoDao;
    private final OrguserDao orguserDao;
    private final QuickContactDao quickContactDao;
    private final OrguserfavDao orguserfavDao;
    private final LoanDao loanDao;
    private final UsersDao usersDao;
    private final ReportDao reportDao;
    private final TemplateDao templateDao;
    private final AddPayeeInfoDao addPayeeInfoDao;
    private final ThirdImportDao thirdImportDao;

    /**
     * These config and DAO pairs are set up later in the constructor. Each pair is handled in its
     * own block that clones, scopes, constructs and registers, not in the batched steps used for
     * the fields above.
     */
    private final de.greenrobot.dao.internal.DaoConfig enumDefaultValueConfig;
    private final EnumDefaultValueDao enumDefaultValueDao;
    private final de.greenrobot.dao.internal.DaoConfig businessTripConfig;
    private final BusinessTripDao businessTripDao;
    private final de.greenrobot.dao.internal.DaoConfig businessTripApproveConfig;
    private final BusinessTripApproveDao businessTripApproveDao;
    private final de.greenrobot.dao.internal.DaoConfig bankCitysConfig;
    private final BankCitysDao bankCitysDao;
    private final de.greenrobot.dao.internal.DaoConfig bankBranchesConfig;
    private final BankBranchesDao bankBranchesDao;
    private final de.greenrobot.dao.internal.DaoConfig bankInfoConfig;
    private final BankInfoDao bankInfoDao;
    private final de.greenrobot.dao.internal.DaoConfig payMethodConfig;
    private final PayMethodDao payMethodDao;
    private final de.greenrobot.dao.internal.DaoConfig chinaCityConfig;
    private final ChinaCityDao chinaCityDao;
    private final de.greenrobot.dao.internal.DaoConfig applyConfig;
    private final ApplyDao applyDao;

    /**
     * type sets how each config caches loaded entities: IdentityScopeType.None creates no cache,
     * while Session creates one cache per config. configMap is only read here, and each entry is
     * cloned before anything is changed on it.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, de.greenrobot.dao.internal.DaoConfig> configMap) {
        // The database is stored in AbstractDaoSession before any DAO is built.
        super(db);

        // The clone must come before initIdentityScope. Calling it on the map's own config would
        // attach this session's cache to the shared entry, and later sessions built from that map
        // would see it.
        thirdAsConsumeTypeConfig = configMap.get(ThirdAsConsumeTypeDao.class).clone();
        thirdAsConsumeTypeConfig.initIdentityScope(type);

        thirdPartConfig = configMap.get(ThirdPartDao.class).clone();
        thirdPartConfig.initIdentityScope(type);

        enumTypeConfig = configMap.get(EnumTypeDao.class).clone();
        enumTypeConfig.initIdentityScope(type);

        appConfigConfig = configMap.get(AppConfigDao.class).clone();
        appConfigConfig.initIdentityScope(type);

        consumeConfig = configMap.get(ConsumeDao.class).clone();
        consumeConfig.initIdentityScope(type);

        approveConfig = configMap.get(ApproveDao.class).clone();
        approveConfig.initIdentityScope(type);

        feeTypeConfig = configMap.get(FeeTypeDao.class).clone();
        feeTypeConfig.initIdentityScope(type);

        exprptConfig = configMap.get(ExprptDao.class).clone();
        exprptConfig.initIdentityScope(type);

        orginfoConfig = configMap.get(OrginfoDao.class).clone();
        orginfoConfig.initIdentityScope(type);

        orguserConfig = configMap.get(OrguserDao.class).clone();
        orguserConfig.initIdentityScope(type);

        quickContactConfig = configMap.get(QuickContactDao.class).clone();
        quickContactConfig.initIdentityScope(type);

        orguserfavConfig = configMap.get(OrguserfavDao.class).clone();
        orguserfavConfig.initIdentityScope(type);

        loanConfig = configMap.get(LoanDao.class).clone();
        loanConfig.initIdentityScope(type);

        usersConfig = configMap.get(UsersDao.class).clone();
        usersConfig.initIdentityScope(type);

        reportConfig = configMap.get(ReportDao.class).clone();
        reportConfig.initIdentityScope(type);

        templateConfig = configMap.get(TemplateDao.class).clone();
        templateConfig.initIdentityScope(type);

        enumConfig = configMap.get(EnumDao.class).clone();
        enumConfig.initIdentityScope(type);

        homePageInfoConfig = configMap.get(HomePageInfoDao.class).clone();
        homePageInfoConfig.initIdentityScope(type);

        addPayeeInfoConfig = configMap.get(AddPayeeInfoDao.class).clone();
        addPayeeInfoConfig.initIdentityScope(type);
        // Every config is cloned and scoped before the DAO constructors below read it, which is
        // why all config steps come before the matching new ...Dao calls.
        thirdImportConfig = configMap.get(ThirdImportDao.class).clone();
        thirdImportConfig.initIdentityScope(type);
        // Each DAO gets its own config copy and a back reference to this session.
        thirdAsConsumeTypeDao = new ThirdAsConsumeTypeDao(thirdAsConsumeTypeConfig, this);
        thirdPartDao = new ThirdPartDao(thirdPartConfig, this);
        enumTypeDao = new EnumTypeDao(enumTypeConfig, this);
        enumDao = new EnumDao(enumConfig, this);
        homePageInfoDao = new HomePageInfoDao(homePageInfoConfig, this);
        appConfigDao = new AppConfigDao(appConfigConfig, this);
        consumeDao = new ConsumeDao(consumeConfig, this);
        approveDao = new ApproveDao(approveConfig, this);
        feeTypeDao = new FeeTypeDao(feeTypeConfig, this);
        exprptDao = new ExprptDao(exprptConfig, this);
        orginfoDao = new OrginfoDao(orginfoConfig, this);
        orguserDao = new OrguserDao(orguserConfig, this);
        quickContactDao = new QuickContactDao(quickContactConfig, this);
        orguserfavDao = new OrguserfavDao(orguserfavConfig, this);
        loanDao = new LoanDao(loanConfig, this);
        usersDao = new UsersDao(usersConfig, this);
        reportDao = new ReportDao(reportConfig, this);
        templateDao = new TemplateDao(templateConfig, this);
        addPayeeInfoDao = new AddPayeeInfoDao(addPayeeInfoConfig, this);
        thirdImportDao = new ThirdImportDao(thirdImportConfig, this);
        // registerDao maps an entity class to the DAO that handles it, so generic session calls
        // such as insert(entity) or load(Class, key) find the DAO by the entity's class. The class
        // here is DetailRecord while the DAO is ThirdAsConsumeTypeDao, so a session-level call
        // with a DetailRecord goes to that DAO's table.
        registerDao(DetailRecord.class, thirdAsConsumeTypeDao);
        registerDao(NamedRecord.class, thirdPartDao);
        registerDao(EnumType.class, enumTypeDao);
        registerDao(Template.class, templateDao);
        registerDao(Enum.class, enumDao);
        // IdRecord objects given to the session are handled by homePageInfoDao, just as
        // NamedRecord above goes to thirdPartDao.
        registerDao(IdRecord.class, homePageInfoDao);
        registerDao(AppConfig.class, appConfigDao);
        registerDao(Consume.class, consumeDao);
        registerDao(Approve.class, approveDao);
        registerDao(Exprpt.class, exprptDao);
        registerDao(Orginfo.class, orginfoDao);
        registerDao(Orguser.class, orguserDao);
        registerDao(QuickContact.class, quickContactDao);
        registerDao(Orguserfav.class, orguserfavDao);
        registerDao(Loan.class, loanDao);
        registerDao(Users.class, usersDao);
        registerDao(Report.class, reportDao);
        // EkbFeeType comes from the model package, not this one. It is the entity type that
        // session calls route to feeTypeDao.
        registerDao(EkbFeeType.class, feeTypeDao);
        registerDao(AddPayeeInfo.class, addPayeeInfoDao);
        registerDao(ThirdImport.class, thirdImportDao);


        // This block does the same four steps as the batch above, but together per table: clone
        // the config, set its scope, build the DAO, register it.
        enumDefaultValueConfig = configMap.get(EnumDefaultValueDao.class).clone();
        enumDefaultValueConfig.initIdentityScope(type);
        enumDefaultValueDao = new EnumDefaultValueDao(enumDefaultValueConfig, this);
        // TextRecord is the entity class the session routes to enumDefaultValueDao.
        registerDao(TextRecord.class, enumDefaultValueDao);

        businessTripConfig = configMap.get(BusinessTripDao.class).clone();
        businessTripConfig.initIdentityScope(type);
        businessTripDao = new BusinessTripDao(businessTripConfig, this);
        registerDao(BusinessTrip.class, businessTripDao);

        businessTripApproveConfig = configMap.get(BusinessTripApproveDao.class).clone();
        businessTripApproveConfig.initIdentityScope(type);
        businessTripApproveDao = new BusinessTripApproveDao(businessTripApproveConfig, this);
        registerDao(BusinessTripApprove.class, businessTripApproveDao);

        bankCitysConfig = configMap.get(BankCitysDao.class).clone();
        bankCitysConfig.initIdentityScope(type);
        bankCitysDao = new BankCitysDao(bankCitysConfig, this);
        registerDao(BankCitys.class, bankCitysDao);

        bankBranchesConfig = configMap.get(BankBranchesDao.class).clone();
        bankBranchesConfig.initIdentityScope(type);
        bankBranchesDao = new BankBranchesDao(bankBranchesConfig, this);
        registerDao(BankBranches.class, bankBranchesDao);

        bankInfoConfig = configMap.get(BankInfoDao.class).clone();
        bankInfoConfig.initIdentityScope(type);
        bankInfoDao = new BankInfoDao(bankInfoConfig, this);
        registerDao(BankInfo.class, bankInfoDao);

        payMethodConfig = configMap.get(PayMethodDao.class).clone();
        payMethodConfig.initIdentityScope(type);
        payMethodDao = new PayMethodDao(payMethodConfig, this);
        registerDao(PayMethod.class, payMethodDao);

        chinaCityConfig = configMap.get(ChinaCityDao.class).clone();
        chinaCityConfig.initIdentityScope(type);
        chinaCityDao = new ChinaCityDao(chinaCityConfig, this);
        registerDao(ChinaCity.class, chinaCityDao);

        applyConfig = configMap.get(ApplyDao.class).clone();
        applyConfig.initIdentityScope(type);
        applyDao = new ApplyDao(applyConfig, this);
        // Apply is registered last. Once the constructor returns, every DAO field is assigned and
        // each registered entity class resolves to its DAO.
        registerDao(Apply.class, applyDao);
    }


}
