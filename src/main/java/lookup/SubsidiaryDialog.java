package lookup;

import entity.Subsidiary;

import java.awt.Frame;

import javax.persistence.EntityManager;

/**
 * Lists the active subsidiaries by name, with their code and type. A filter, when given, keeps the
 * names that contain it.
 */
public class SubsidiaryDialog extends LookupDialog {

    public SubsidiaryDialog(Frame parent, String filter, EntityManager entityManager) {

        super(parent, entityManager);
        setTitle("Subsidiary List");
        query.append("SELECT SubsidiaryID 'ID' ");
        query.append(",SubsidiaryCode 'Code' ");
        query.append(",Description 'Type' ");
        query.append(",SubsidiaryName 'Name' ");
        query.append("FROM subsidiary ");
        query.append("LEFT JOIN subsidiarytype ");
        query.append("ON subsidiarytype.SubsidiarytypeID = subsidiary.SubsidiarytypeID ");
        query.append("WHERE Status = 'A' ");
        if (filter != null) { query.append("AND SubsidiaryName LIKE ? "); parameters.add("%" + filter + "%"); }
        query.append("ORDER BY SubsidiaryName ");

        entityClass = Subsidiary.class;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(3).setPreferredWidth(300);
    }
}
