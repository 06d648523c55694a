package lookup;

import entity.Project;

import java.awt.Frame;

import javax.persistence.EntityManager;

/**
 * Lists the projects by name, whatever their status, so the reports can also pick closed ones. A
 * filter, when given, keeps the names that contain it.
 */
public class ProjectDialog extends LookupDialog {

    public ProjectDialog(Frame parent, String filter, EntityManager entityManager) {

        super(parent, entityManager);
        setTitle("Project List");
        query.append("SELECT ProjectID 'ID' ");
        query.append(",ProjectNo 'Project #' ");
        query.append(",Location 'Location' ");
        query.append(",ProjectName 'Project Name' ");
        query.append("FROM project ");
        if (filter != null) { query.append("WHERE ProjectName LIKE ? "); parameters.add("%" + filter + "%"); }
        query.append("ORDER BY ProjectName ");

        entityClass = Project.class;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(3).setPreferredWidth(300);
    }
}
