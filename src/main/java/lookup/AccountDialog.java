package lookup;

import entity.Account;

import java.awt.Frame;

import javax.persistence.EntityManager;

/**
 * Lists the active accounts by name. A filter, when given, keeps the names that contain it.
 */
public class AccountDialog extends LookupDialog {

    public AccountDialog(Frame parent, String filter, EntityManager entityManager) {

        super(parent, entityManager);
        setTitle("Account List");
        query.append("SELECT AccountID 'ID' ");
        query.append(",AccountNo 'Account #' ");
        query.append(",AccountName 'Account Name' ");
        query.append("FROM account ");
        query.append("WHERE Status = 'A' ");
        if (filter != null) { query.append("AND AccountName LIKE ? "); parameters.add("%" + filter + "%"); }
        query.append("ORDER BY AccountName ");

        entityClass = Account.class;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(2).setPreferredWidth(300);
    }
}
