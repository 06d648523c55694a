package lookup;

import entity.Subsidiarytype;

import java.awt.Frame;

import javax.persistence.EntityManager;

/**
 * Lists the subsidiary types by description. A filter, when given, keeps the descriptions that contain it.
 */
public class SubsidiaryTypeDialog extends LookupDialog {

    public SubsidiaryTypeDialog(Frame parent, String filter, EntityManager entityManager) {

        super(parent, entityManager);
        setTitle("Subsidiary Type List");
        query.append("SELECT SubsidiarytypeID 'ID' ");
        query.append(",Description 'Description' ");
        query.append("FROM subsidiarytype ");
        if (filter != null) { query.append("WHERE Description LIKE ? "); parameters.add("%" + filter + "%"); }
        query.append("ORDER BY Description ");

        entityClass = Subsidiarytype.class;
    }
}
