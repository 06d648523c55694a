package lookup;

import entity.User;

import java.awt.Frame;

import javax.persistence.EntityManager;

/**
 * Lists the active users by user name, with their full name. A filter, when given, keeps the user
 * names that contain it.
 */
public class UserDialog extends LookupDialog {

    public UserDialog(Frame parent, String filter, EntityManager entityManager) {

        super(parent, entityManager);
        setTitle("User List");
        query.append("SELECT UserID 'ID' ");
        query.append(",CONCAT_WS(' ', FirstName, LastName) 'Name' ");
        query.append(",UserName 'User Name' ");
        query.append("FROM user ");
        query.append("WHERE Status = 'A' ");
        if (filter != null) { query.append("AND UserName LIKE ? "); parameters.add("%" + filter + "%"); }
        query.append("ORDER BY UserName ");

        entityClass = User.class;
    }
}
