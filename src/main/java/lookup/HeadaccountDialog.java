package lookup;

import entity.Headaccount;

import java.awt.Frame;

import javax.persistence.EntityManager;

/**
 * Lists the head accounts by description. A filter, when given, keeps the descriptions that contain it.
 */
public class HeadaccountDialog extends LookupDialog {

    public HeadaccountDialog(Frame parent, String filter, EntityManager entityManager) {

        super(parent, entityManager);
        setTitle("Head Account List");
        query.append("SELECT HeadAccountID 'ID' ");
        query.append(",Description 'Description' ");
        query.append("FROM headaccount ");
        if (filter != null) { query.append("WHERE Description LIKE ? "); parameters.add("%" + filter + "%"); }
        query.append("ORDER BY Description ");

        entityClass = Headaccount.class;
    }
}
