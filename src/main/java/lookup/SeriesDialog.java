package lookup;

import entity.Series;

import java.awt.Frame;

import javax.persistence.EntityManager;

/**
 * Lists the number series by prefix. A filter, when given, keeps the prefixes that contain it.
 */
public class SeriesDialog extends LookupDialog {

    public SeriesDialog(Frame parent, String filter, EntityManager entityManager) {

        super(parent, entityManager);
        setTitle("Series List");
        query.append("SELECT SeriesID 'ID' ");
        query.append(",Counter 'Counter' ");
        query.append(",Prefix 'Prefix' ");
        query.append("FROM series ");
        if (filter != null) { query.append("WHERE Prefix LIKE ? "); parameters.add("%" + filter + "%"); }
        query.append("ORDER BY Prefix ");

        entityClass = Series.class;
    }
}
