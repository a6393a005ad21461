package location.data;

import pear.artificialintelligence.data.model.Location;

import z9.f_2;

/**
 * Access to stored Location rows; observeLatest gives the newest row as a stream.
 */
public interface LocationDao {
    void insert(Location var1);

    f_2 observeLatest();
}
