package com.ralrorel.mobile.network.task;

import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.destinations.DiscoveryConfig;

import io.reactivex.Scheduler;

import java.util.List;
import java.util.Map;

/**
 * Stores destinations, each addressed by the String id that delete takes.
 */
public interface TaskRepository {

  /**
   * Get scheduler to subscribe on
   * @return The scheduler
   */
  Scheduler getScheduler();

  /** Saves the destination */
  void save(Destination task);

  /**
   * Builds a Destination from these values. Storing it is done through the separate save method.
   */
  Destination create(
      String taskName,
      DestinationType backupSource,
      String deviceId,
      Map<String, String> deviceParams,
      DiscoveryConfig desktopConfigId,
      boolean proActiveFullBackup);

  /** Deletes the destination with the given id */
  void delete(String taskId);

  List<Destination> getAll();
}
