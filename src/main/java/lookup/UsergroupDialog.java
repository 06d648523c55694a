package lookup;

import entity.Usergroup;

import java.awt.Frame;

import javax.persistence.EntityManager;

/**
 * Lists the user groups by description. A filter, when given, keeps the descriptions that contain it.
 */
public class UsergroupDialog extends LookupDialog {

    public UsergroupDialog(Frame parent, String filter, EntityManager entityManager) {

        super(parent, entityManager);
        setTitle("User Group List");
        query.append("SELECT UsergroupID 'ID' ");
        query.append(",Description 'Description' ");
        query.append("FROM usergroup ");
        if (filter != null) { query.append("WHERE Description LIKE ? "); parameters.add("%" + filter + "%"); }
        query.append("ORDER BY Description ");

        entityClass = Usergroup.class;
    }
}
