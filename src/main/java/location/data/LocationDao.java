/*
 * Storage contract for Location records: a blocking single insert, and a Flow for watching the
 * newest stored record.
 */
package location.data;

import pear.artificialintelligence.data.model.Location;

import kotlinx.coroutines.flow.Flow;

public interface LocationDao {
    void insert(Location location);

    Flow observeLatest();
}
