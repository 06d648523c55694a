/*
 * Maintains projects in a split-pane master form: the left table lists every Project, and the
 * right side edits the selected one through ProjectPanel and lists its ProjectDetail rows with
 * date, account and balance. The constructor hands the table, list, entity manager, binding group
 * and buttons to BaseMaster, which calls back into canSave, customSave and rowSelectionChanged.
 * Detail rows carry a typed account name. rowSelectionChanged fills that name from accountID, and
 * canSave turns it back into accountID through accountMap before a save. A sync action imports
 * unsent customer rows from kreg.customer as new projects and flags each customer as sent.
 */
package form.master;

import common.Variables;

import control.Java2sAutoComboBox;

import entity.Account;
import entity.Project;
import entity.ProjectDetail;

import form.BaseForm;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.swingbinding.JTableBinding;

import panel.ProjectPanel;

import renderer.AmountRenderer;
import renderer.DateRenderer;

/**
 * Project screen built on BaseMaster, which receives this form's table, list, entity manager and
 * buttons in the constructor.
 */
public class ProjectMaster extends BaseMaster {

    /**
     * Maps each active account's name to its Account. The constructor fills it and canSave reads
     * it. If two accounts share a name, the later one in name order replaces the earlier one. The
     * blank combo entry is never a key, so looking it up gives null.
     */
    HashMap accountMap = new HashMap();

    /**
     * Handed to BaseMaster and used by the project, detail and account queries. The detail add and
     * delete actions persist and remove through it without committing anything themselves.
     */
    private EntityManager entityManager;
    private JButton cancelButton;
    private JButton syncButton;
    private JButton deleteButton;
    private JButton editButton;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSplitPane jSplitPane1;
    private JPanel leftPanel;
    /**
     * Backs the detail table. It starts with every ProjectDetail from its query, and
     * rowSelectionChanged replaces its contents with the selected project's details.
     */
    private List<ProjectDetail> projectDetailList;
    private Query projectDetailQuery;
    private List<Project> projectList;
    private ProjectPanel projectPanel;
    private Query projectQuery;
    private JTable projectTable;
    private JPanel rightPanel;
    private JPanel rightPanel1;
    private JButton saveButton;
    private JTable projectDetailTable;
    private BindingGroup bindingGroup;
    /**
     * Used only by the sync action, for the native query and update on kreg.customer. It is
     * obtained from Variables in the same way as entityManager.
     */
    private EntityManager entityManagerERP;
    private Query accountQuery;
    /**
     * Active accounts sorted by name; read only in the constructor, to build the combo entries and
     * accountMap.
     */
    private List<Account> accountList;

    private JButton addDetailButton;
    private JButton deleteDetailButton;
    private JButton addButton;

    /**
     * Registration with the base class must follow initComponents, because every field passed here
     * is created there.
     */
    public ProjectMaster() {
        initComponents();
        setBaseTable(projectTable);
        setBaseList(projectList);
        setBaseClass(Project.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        // Registers projectPanel's components in two groups with the base class: those editable
        // only when adding and those editable at all times.
        addBaseEditableOnAdd(projectPanel.getBaseEditableOnAdd());
        addBaseEditableAlways(projectPanel.getBaseEditableAlways());

        // Builds the combo choices with a blank entry first, so a detail can be left without an
        // account, followed by the account names in the query's name order.
        List<String> account = new ArrayList<>();
        account.add("");
        for (Account a : accountList) {
            account.add(a.getAccountName());
            accountMap.put(a.getAccountName(), a);
        }
        Java2sAutoComboBox accountCombo = new Java2sAutoComboBox(account);
        // Any text in the cell that is not a key of accountMap, including the blank entry, makes
        // canSave set that detail's accountID to null.
        accountCombo.setStrict(false);
        // Column 1 is the Account column bound to ${account}, so the combo edits the detail's
        // account name text and not its Account entity.
        projectDetailTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(accountCombo));

    }

    /**
     * Creates the entity manager, loads projects, details and active accounts, then builds the
     * components, bindings and layout. At design time the queries are skipped and the lists are
     * empty, so a GUI builder can show the form without a database.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        entityManager = Variables.getEntityManager();
        projectQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT p FROM Project p");
        projectList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(projectQuery.getResultList());
        // This query loads every ProjectDetail, not just one project's. The table shows all of
        // them until the first selection change replaces the list.
        projectDetailQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT pd FROM ProjectDetail pd ");
        projectDetailList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(projectDetailQuery.getResultList());
        entityManagerERP = Variables.getEntityManager();
        // The accounts come through entityManager, not entityManagerERP, and only those with
        // status 'A'.
        accountQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT a FROM Account a WHERE a.status = 'A' ORDER BY a.accountName");
        accountList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(accountQuery.getResultList());
        jSplitPane1 = new JSplitPane();
        rightPanel = new JPanel();
        rightPanel1 = new JPanel();
        projectPanel = new ProjectPanel();
        editButton = new JButton();
        deleteButton = new JButton();
        cancelButton = new JButton();
        syncButton = new JButton();
        saveButton = new JButton();
        addButton = new JButton();
        jScrollPane2 = new JScrollPane();
        projectDetailTable = new JTable();
        deleteDetailButton = new JButton();
        addDetailButton = new JButton();
        leftPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        projectTable = new JTable();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);

        jSplitPane1.setName("jSplitPane1"); // NOI18N

        rightPanel.setName("rightPanel"); // NOI18N
        rightPanel.setPreferredSize(new Dimension(400, 578));

        rightPanel1.setName("rightPanel1"); // NOI18N

        projectPanel.setName("projectPanel"); // NOI18N

        // Two-way binding that pushes the project selected in projectTable into projectPanel's
        // entity, so the fields on the right follow the selection.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, projectTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement}"), projectPanel, org.jdesktop.beansbinding.BeanProperty.create("entity"));
        bindingGroup.addBinding(binding);

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editButtonActionPerformed(evt);
            }
        });

        deleteButton.setMnemonic('D');
        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        syncButton.setText("Sync");
        syncButton.setName("syncButton"); // NOI18N
        syncButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                syncButtonActionPerformed(evt);
            }
        });

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        projectDetailTable.setName("projectDetailTable"); // NOI18N

        // The detail table is bound to the observable projectDetailList. The add, delete and
        // selection handlers therefore only change the list, and the rows follow.
        JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, projectDetailList, projectDetailTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${createdDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${account}"));
        columnBinding.setColumnName("Account");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${balance}"));
        columnBinding.setColumnName("Balance");
        columnBinding.setColumnClass(Double.class);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(projectDetailTable);
        // Renderers are set by index, matching the order of the column bindings above: 0 Date, 1
        // Account, 2 Balance.
        if (projectDetailTable.getColumnModel().getColumnCount() > 0) {
            projectDetailTable.getColumnModel().getColumn(0).setResizable(false);
            projectDetailTable.getColumnModel().getColumn(0).setCellRenderer(new DateRenderer());
            projectDetailTable.getColumnModel().getColumn(1).setResizable(false);
            projectDetailTable.getColumnModel().getColumn(1).setCellRenderer(null);
            projectDetailTable.getColumnModel().getColumn(2).setResizable(false);
            projectDetailTable.getColumnModel().getColumn(2).setCellRenderer(new AmountRenderer());
        }

        deleteDetailButton.setMnemonic('A');
        deleteDetailButton.setText("-");
        deleteDetailButton.setName("deleteDetailButton"); // NOI18N
        deleteDetailButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteDetailButtonActionPerformed(evt);
            }
        });

        addDetailButton.setMnemonic('A');
        addDetailButton.setText("+");
        addDetailButton.setName("addDetailButton"); // NOI18N
        addDetailButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addDetailButtonActionPerformed(evt);
            }
        });

        GroupLayout rightPanel1Layout = new GroupLayout(rightPanel1);
        rightPanel1.setLayout(rightPanel1Layout);
        rightPanel1Layout.setHorizontalGroup(
                rightPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(rightPanel1Layout.createSequentialGroup().addContainerGap()
                                .addGroup(rightPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(projectPanel, GroupLayout.DEFAULT_SIZE, 587, Short.MAX_VALUE)
                                        .addGroup(Alignment.TRAILING, rightPanel1Layout.createSequentialGroup()
                                                .addGroup(rightPanel1Layout.createParallelGroup(Alignment.TRAILING)
                                                        .addComponent(jScrollPane2, Alignment.LEADING)
                                                        .addGroup(rightPanel1Layout.createSequentialGroup().addComponent(syncButton).addPreferredGap(ComponentPlacement.RELATED, 275, Short.MAX_VALUE)
                                                                .addComponent(addButton).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(editButton)
                                                                .addPreferredGap(ComponentPlacement.RELATED).addComponent(cancelButton).addPreferredGap(ComponentPlacement.RELATED).addComponent(deleteButton)))
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addGroup(rightPanel1Layout.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(saveButton).addComponent(deleteDetailButton, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE).addComponent(addDetailButton, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)))).addContainerGap()));
        rightPanel1Layout.setVerticalGroup(
                rightPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(rightPanel1Layout.createSequentialGroup().addContainerGap()
                                .addComponent(projectPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(rightPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(rightPanel1Layout.createSequentialGroup()
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                                        .addGroup(rightPanel1Layout.createSequentialGroup()
                                                .addGap(40, 40, 40)
                                                .addComponent(addDetailButton, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                                .addComponent(deleteDetailButton, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE))).addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(rightPanel1Layout.createParallelGroup(Alignment.BASELINE).addComponent(addButton).addComponent(cancelButton).addComponent(editButton).addComponent(deleteButton).addComponent(saveButton).addComponent(syncButton)).addContainerGap()));

        GroupLayout rightPanelLayout = new GroupLayout(rightPanel);
        rightPanel.setLayout(rightPanelLayout);
        rightPanelLayout.setHorizontalGroup(
                rightPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(rightPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        rightPanelLayout.setVerticalGroup(
                rightPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(rightPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));

        jSplitPane1.setRightComponent(rightPanel);

        leftPanel.setName("leftPanel"); // NOI18N
        leftPanel.setPreferredSize(new Dimension(304, 600));

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        projectTable.setName("projectTable"); // NOI18N

        // The project table binds the same projectList that the constructor passes to BaseMaster
        // through setBaseList.
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, projectList, projectTable, "customerTableElements");
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${projectNo}"));
        columnBinding.setColumnName("Project No");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${projectName}"));
        columnBinding.setColumnName("Project Name");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        columnBinding.setColumnClass(Character.class);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(projectTable);

        GroupLayout leftPanelLayout = new GroupLayout(leftPanel);
        leftPanel.setLayout(leftPanelLayout);
        leftPanelLayout.setHorizontalGroup(
                leftPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 304, Short.MAX_VALUE)
                        .addGroup(leftPanelLayout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 304, Short.MAX_VALUE)));
        leftPanelLayout.setVerticalGroup(
                leftPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 587, Short.MAX_VALUE)
                        .addGroup(leftPanelLayout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 587, Short.MAX_VALUE)));

        jSplitPane1.setLeftComponent(leftPanel);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 918, Short.MAX_VALUE)));
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup().addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 587, Short.MAX_VALUE).addContainerGap()));

        // Activates the bindings in the group that are not yet bound, which includes the selection
        // binding to projectPanel.
        bindingGroup.bind();

        pack();
    }//GEN-END:initComponents

    private void editButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editButtonActionPerformed
    }//GEN-LAST:event_editButtonActionPerformed

    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
    }//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * Copies each customer whose Sent flag is 0 or null into a new active Project, then flags that
     * customer as sent so a later sync does not import it again.
     */
    private void syncButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_syncButtonActionPerformed

        // Each customer comes back as one tab-joined string of code, name, location, created date
        // and created ID. IFNULL turns a missing location into a single space and a missing date
        // or ID into an empty string.
        Query customerQuery = entityManagerERP.createNativeQuery("SELECT CONCAT(CustomerCode,'\\t',CustomerName,'\\t',IFNULL(Location,' '),'\\t',IFNULL(CreatedDate,''),'\\t',IFNULL(CreatedID,''))"
                + " FROM kreg.customer where IFNULL(Sent,0) = 0");
        List<String> customers = customerQuery.getResultList();
        // The imports go through an entity manager of their own, so that a detail added or edited
        // on this screen and not yet saved is not committed with them.
        EntityManager syncManager = Variables.getEntityManager();
        for (int i = 0; i < customers.size(); i++) {
            // Runs of five spaces are shortened to three before the split. Tabs are untouched, so
            // the field boundaries do not move.
            String text = customers.get(i).replaceAll("     ", "   ");
            // keep trailing empty fields so every row has all five columns
            String[] fields = text.split("\t", -1);
            Project newProject = new Project();
            newProject.setProjectNo(fields[0]);
            newProject.setProjectName(fields[1]);
            // With four tabs in the query's format and a split limit of -1, a row yields at least
            // five fields, so these length checks pass for every row of that shape.
            if (fields.length > 2) {
                newProject.setLocation(fields[2]);
            }
            if (fields.length > 3) {
                try {
                    // A customer without CreatedDate reaches here as an empty string, which the
                    // parser rejects. The exception is logged and projectDate stays unset.
                    newProject.setProjectDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(fields[3]));
                } catch (ParseException ex) {
                    Logger.getLogger(ProjectMaster.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            try {
                // The same field fills createdDate. An empty date therefore leaves both dates
                // unset and logs two errors for the row.
                newProject.setCreatedDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(fields[3]));
            } catch (ParseException ex) {
                Logger.getLogger(ProjectMaster.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Index 4 is read without a length check; it relies on the five-field format produced
            // by the query.
            newProject.setCreatedID(fields[4]);
            newProject.setStatus('A');
            // Flags the imported project itself as sent, separately from the customer flag set
            // below.
            newProject.setSent(true);
            // Each project is committed in its own transaction. A failure partway leaves the
            // earlier rows persisted and flagged, and this row and the later ones unsent.
            syncManager.getTransaction().begin();
            syncManager.persist(newProject);
            syncManager.getTransaction().commit();
            // Only the customer of this row is marked as sent.
            Query query = entityManagerERP.createNativeQuery("UPDATE kreg.customer SET Sent = 1 WHERE CustomerCode = ?");
            query.setParameter(1, fields[0]);
            // The update runs in its own ERP transaction after the project has committed. If the
            // update fails, the project is already stored while the customer stays unsent, so the
            // next sync would import it again.
            entityManagerERP.getTransaction().begin();
            query.executeUpdate();
            entityManagerERP.getTransaction().commit();
        }
        // Closed only after the loop. An exception inside the loop leaves the method before this
        // line and before the confirmation dialog.
        syncManager.close();

        JOptionPane.showMessageDialog(this, "Syncing Done!");
    }//GEN-LAST:event_syncButtonActionPerformed
    
    /**
     * Removes the selected detail from the table, from its project and from the persistence
     * context, without a commit. With no row selected, getSelectedRow returns -1 and nothing
     * happens.
     */
    private void deleteDetailButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deleteDetailButtonActionPerformed
        if(projectDetailTable.getSelectedRow()!= -1){ 
            // convertRowIndexToModel maps the view row to the list index, so the right detail is
            // taken even when the table is sorted.
            ProjectDetail pd = projectDetailList.get(projectDetailTable.convertRowIndexToModel(projectDetailTable.getSelectedRow()));            
            projectDetailList.remove(pd);
            // The detail is also dropped from its project's list, which cascades persist and
            // would otherwise bring it back at commit.
            pd.getProjectID().getProjectDetailList().remove(pd);
            entityManager.remove(pd);
        }
    }//GEN-LAST:event_deleteDetailButtonActionPerformed

    /**
     * Adds an empty detail row to the selected project; with no project selected it does nothing.
     */
    private void addDetailButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addDetailButtonActionPerformed        
        Project project = (Project) fetchEntityFromList();
        if (project == null) {
            return;
        }
        ProjectDetail pd = new ProjectDetail();
        // Both sides of the relation are set before persist, so the new detail is tied to its
        // project in the context and in the project's own detail list.
        pd.setProjectID(project);
        project.getProjectDetailList().add(pd);
        entityManager.persist(pd);
        // Adding to the observable list shows the new empty row in the detail table at once.
        projectDetailList.add(pd);
    }//GEN-LAST:event_addDetailButtonActionPerformed

    /**
     * Before a save, turns each detail's account text back into its Account through accountMap,
     * and it never blocks the save. For example, text matching an active account's name sets that
     * Account, while blank or unknown text sets accountID to null.
     */
    @Override
    protected boolean canSave() {
        for (ProjectDetail pd : projectDetailList) {
            pd.setAccountID((Account)accountMap.get(pd.getAccount()));
        }
        return true;
    }

    /**
     * When the form is adding a project, stamps the selected project's projectDate with the
     * current time during the save.
     */
    @Override
    protected void customSave() {
        if (formState == BaseForm.FormState.ADD) {
            Project project = (Project) fetchEntityFromList();
            project.setProjectDate(new Date());    
            if(project.getTotalPaid() != 0){
                
            }
        }
    }  

    @Override
    protected void setFormState(BaseForm.FormState formState) {
        super.setFormState(formState);
    }    

    /**
     * Replaces the detail list with the details of the newly selected project. Each detail's
     * account text is filled from its accountID, because the Account column and canSave work on
     * the name. Details without an accountID keep whatever text they already had.
     */
    @Override
    protected void rowSelectionChanged() {
        Project p = (Project) fetchEntityFromList();        
        // Clearing happens before the null check, so with no selection the detail table ends up
        // empty and no rows from the previous project stay visible.
        projectDetailList.clear();        
        if(p != null){
            projectDetailList.addAll(p.getProjectDetailList());
            for(ProjectDetail pd : projectDetailList){
                if(pd.getAccountID() != null){
                    pd.setAccount(pd.getAccountID().getAccountName());
                }                
            }                                 
        }      
        // The base handling runs last, after the detail list already holds the new project's rows.
        super.rowSelectionChanged();
    }   
}
