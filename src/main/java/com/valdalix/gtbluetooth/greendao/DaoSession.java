/*
 * Builds one DAO per table for a single session and maps each entity class to its DAO, so
 * operations on the session can route by entity type. Each DAO gets its own config object,
 * initialised with the identity scope type chosen when the session was created.
 */
package com.valdalix.gtbluetooth.greendao;

import com.valdalix.gtbluetooth.model.BatteryRecord;
import com.valdalix.gtbluetooth.model.BatteryStats;
import com.valdalix.gtbluetooth.model.BleShowDevice;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bleRecordDeviceDaoConfig;
    private final DaoConfig bleSaveDataDaoConfig;
    private final DaoConfig bleShowDeviceDaoConfig;

    private final BleRecordDeviceDao bleRecordDeviceDao;
    private final BleSaveDataDao bleSaveDataDao;
    private final BleShowDeviceDao bleShowDeviceDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Relies on DaoMaster having registered the class. initIdentityScope is called on the
        // object clone() returns rather than directly on the map entry that later sessions also
        // read.
        bleRecordDeviceDaoConfig = daoConfigMap.get(BleRecordDeviceDao.class).clone();
        bleRecordDeviceDaoConfig.initIdentityScope(type);

        bleSaveDataDaoConfig = daoConfigMap.get(BleSaveDataDao.class).clone();
        bleSaveDataDaoConfig.initIdentityScope(type);

        bleShowDeviceDaoConfig = daoConfigMap.get(BleShowDeviceDao.class).clone();
        bleShowDeviceDaoConfig.initIdentityScope(type);

        bleRecordDeviceDao = new BleRecordDeviceDao(bleRecordDeviceDaoConfig, this);
        bleSaveDataDao = new BleSaveDataDao(bleSaveDataDaoConfig, this);
        bleShowDeviceDao = new BleShowDeviceDao(bleShowDeviceDaoConfig, this);

        // BatteryRecord is handled by BleRecordDeviceDao and BatteryStats by BleSaveDataDao, so
        // session calls on those entity classes go to these DAOs.
        registerDao(BatteryRecord.class, bleRecordDeviceDao);
        registerDao(BatteryStats.class, bleSaveDataDao);
        registerDao(BleShowDevice.class, bleShowDeviceDao);
    }
    
    /**
     * Each getter returns the DAO built in the constructor, the same instance for the whole life
     * of the session.
     */
    public BleRecordDeviceDao getBleRecordDeviceDao() {
        return bleRecordDeviceDao;
    }

    public BleSaveDataDao getBleSaveDataDao() {
        return bleSaveDataDao;
    }

    public BleShowDeviceDao getBleShowDeviceDao() {
        return bleShowDeviceDao;
    }

}
