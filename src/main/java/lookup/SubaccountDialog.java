package lookup;

import entity.Subaccount;

import java.awt.Frame;

import javax.persistence.EntityManager;

/**
 * Lists the sub accounts by description. A filter, when given, keeps the descriptions that contain it.
 */
public class SubaccountDialog extends LookupDialog {

    public SubaccountDialog(Frame parent, String filter, EntityManager entityManager) {

        super(parent, entityManager);
        setTitle("Sub Account List");
        query.append("SELECT SubaccountID 'ID' ");
        query.append(",Description 'Description' ");
        query.append("FROM subaccount ");
        if (filter != null) { query.append("WHERE Description LIKE ? "); parameters.add("%" + filter + "%"); }
        query.append("ORDER BY Description ");

        entityClass = Subaccount.class;
    }
}
