/*
 * Stores destinations and rebuilds them through DestinationFactory, implementing TaskRepository on
 * top of the Room DAOs. Creating a destination writes several tables in one transaction: the
 * record itself, a server row and a scheduled-job row when either is missing, and the list of IP
 * rows, which is fully replaced. Reading rebuilds each destination from its record and takes the
 * enabled flag from the matching server row.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationFactory;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.destinations.DiscoveryConfig;
import com.ralrorel.mobile.network.task.ParamsHolder;
import com.ralrorel.mobile.network.task.TaskRepository;
import com.ralrorel.mobile.storage.converter.DestinationMapper;
import com.ralrorel.mobile.storage.dao.DestinationIpDao;
import com.ralrorel.mobile.storage.dao.ScheduledJobDao;
import com.ralrorel.mobile.storage.entity.DestinationEntity;
import com.ralrorel.mobile.storage.entity.DestinationIpEntity;
import com.ralrorel.mobile.storage.entity.BackupEntity2;
import com.ralrorel.mobile.storage.entity.ServerEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Scheduler;

public final class DestinationItemRepository implements TaskRepository {
    private final DestinationFactory destinationItemFactory;
    private final Database database;
    private final Scheduler scheduler;

    public DestinationItemRepository(DestinationFactory destinationItemFactory, Database database) {
        this.destinationItemFactory = destinationItemFactory;
        this.database = database;
        // Read once here, so the database must already have its scheduler set when this
        // constructor runs.
        scheduler = database.getDbScheduler();
    }

    /**
     * A destination with no server row counts as enabled. Each call issues its own query.
     */
    private final boolean isItemEnabled(String itemId) {
        ServerEntity server = database.getServerDao().get(itemId);
        return server != null ? server.isEnabled() : true;
    }

    @Override
    public Scheduler getScheduler() {
        return scheduler;
    }

    @Override
    public void save(Destination item) {
        database.recordDao().update(DestinationMapper.toDestinationEntity(item));
    }

    @Override
    public Destination create(String id, DestinationType type, String origin, Map<String, String> params,
            DiscoveryConfig discoveryConfig, boolean isEnabled) {
        // Runs inside one Room transaction, so a failure in any step rolls back the record,
        // server, IP and job inserts together.
        return database.runInTransaction(() -> {
            Destination destination = destinationItemFactory.create(id, type, origin, params, isEnabled);

            database.recordDao().insert(DestinationMapper.toDestinationEntity(destination));

            // Inserts only when no server row exists, so an existing row keeps its stored enabled
            // flag and discovery data.
            if (database.getServerDao().get(destination.getId()) == null) {
                database.getServerDao().insert(DestinationMapper.toServerEntity(destination, discoveryConfig, isEnabled));
            }

            DestinationIpDao dao = database.destinationIpDao();
            // Deletes before inserting, so the stored IPs always equal the latest list. A null
            // config or a null IP list leaves the destination with no IP rows.
            dao.deleteByDestinationItemId(id);
            if (discoveryConfig != null) {
                List<String> ips = discoveryConfig.getIps();
                if (ips != null) {
                    ArrayList<DestinationIpEntity> entities = new ArrayList<>(ips.size());
                    for (String ip : ips) {
                        entities.add(new DestinationIpEntity(id, ip));
                    }
                    dao.insertAll(entities);
                }
            }

            ScheduledJobDao scheduledJobDao = database.scheduledJobDao();

            // Adds a scheduled-job row only once per destination id; repeated creates keep the
            // existing row.
            if (scheduledJobDao.get(destination.getId()) == null) {
                scheduledJobDao.insert(new BackupEntity2(destination.getId()));
            }

            // Returns a second instance from the factory, built from the same arguments as the one
            // that was stored.
            return destinationItemFactory.create(id, type, origin, params, isEnabled);
        });
    }

    @Override
    public List<Destination> getAll() {
        List<DestinationEntity> entities = database.recordDao().getAll();
        ArrayList<Destination> destinations = new ArrayList<>(entities.size());
        for (DestinationEntity entity : entities) {
            ParamsHolder meta = entity.getMeta();
            // Missing meta gives null params, and the enabled flag comes from isItemEnabled, which
            // costs one query per record.
            destinations.add(destinationItemFactory.create(
                    entity.getId(),
                    entity.getType(),
                    entity.getOrigin(),
                    meta != null ? meta.getParams() : null,
                    isItemEnabled(entity.getId())));
        }
        return destinations;
    }

    @Override
    public void delete(String id) {
        database.recordDao().deleteById(id);
    }
}
