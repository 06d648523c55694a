package form;

import common.LoginInfo;

import entity.BaseEntity;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Base of the screens: a list of entities shown in a table and edited through the buttons handed
 * to it. Each screen has its own EntityManager; an add or an edit runs in one of its transactions
 * until Save commits it or Cancel rolls it back. The form state decides what is enabled.
 */
public class BaseForm extends JInternalFrame {

    public enum FormState {
        NORMAL, ADD, EDIT
    }

    protected FormState formState = FormState.NORMAL;
    /** The screen's title, set by MainMDI; rights are named baseTitle + " - " + the right. */
    protected String baseTitle;

    private JTable baseTable;
    private List baseList;
    private Class baseClass;
    private EntityManager baseEntityManager;
    private BindingGroup baseBindingGroup;
    private JButton baseFilterButton;
    private JButton baseAddButton;
    private JButton baseSaveButton;
    private JButton baseCancelButton;
    private JButton baseDeleteButton;
    private JButton baseEditButton;
    private final List<Component> baseEditableOnAdd = new ArrayList<>();
    private final List<Component> baseEditableAlways = new ArrayList<>();

    /**
     * The table is not selectable while editing; its selection changes run rowSelectionChanged.
     */
    public void setBaseTable(JTable baseTable) {
        this.baseTable = baseTable;
        baseTable.setEnabled(formState == FormState.NORMAL);
        baseTable.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                rowSelectionChanged();
            }
        });
    }

    protected JTable getBaseTable() {
        return baseTable;
    }

    /** The list the table is bound to; its indexes are the table's model rows. */
    public void setBaseList(List baseList) {
        this.baseList = baseList;
    }

    /** The entity class Add creates (through its no-argument constructor). */
    public void setBaseClass(Class baseClass) {
        this.baseClass = baseClass;
    }

    public void setBaseEntityManager(EntityManager baseEntityManager) {
        this.baseEntityManager = baseEntityManager;
    }

    public EntityManager getBaseEntityManager() {
        return baseEntityManager;
    }

    public void setBaseBindingGroup(BindingGroup baseBindingGroup) {
        this.baseBindingGroup = baseBindingGroup;
    }

    protected BindingGroup getBaseBindingGroup() {
        return baseBindingGroup;
    }

    public void setBaseFilterButton(JButton button) {
        baseFilterButton = button;
        button.addActionListener(e -> performFilter(e));
        button.setEnabled(formState == FormState.NORMAL);
    }

    public void setBaseAddButton(JButton button) {
        baseAddButton = button;
        button.addActionListener(e -> performAdd(e));
        button.setEnabled(formState == FormState.NORMAL);
    }

    public void setBaseSaveButton(JButton button) {
        baseSaveButton = button;
        button.addActionListener(e -> performSave(e));
        button.setEnabled(formState != FormState.NORMAL);
    }

    public void setBaseCancelButton(JButton button) {
        baseCancelButton = button;
        button.addActionListener(e -> performCancel(e));
        button.setEnabled(formState != FormState.NORMAL);
    }

    public void setBaseDeleteButton(JButton button) {
        baseDeleteButton = button;
        button.addActionListener(e -> performDelete(e));
        button.setEnabled(formState == FormState.NORMAL);
    }

    public void setBaseEditButton(JButton button) {
        baseEditButton = button;
        button.addActionListener(e -> {
            if (performEdit(baseEntityManager, baseTable, baseList)) {
                setFormState(FormState.EDIT);
            }
        });
        button.setEnabled(formState == FormState.NORMAL);
    }

    /** Enabled only while adding. */
    public void addBaseEditableOnAdd(Component component) {
        baseEditableOnAdd.add(component);
        component.setEnabled(formState == FormState.ADD);
    }

    public void addBaseEditableOnAdd(List<Component> components) {
        for (Component component : components) {
            addBaseEditableOnAdd(component);
        }
    }

    /** Enabled while adding and while editing. */
    public void addBaseEditableAlways(Component component) {
        baseEditableAlways.add(component);
        component.setEnabled(formState != FormState.NORMAL);
    }

    public void addBaseEditableAlways(List<Component> components) {
        for (Component component : components) {
            addBaseEditableAlways(component);
        }
    }

    /** The MainMDI window holding this form, or null when it is shown elsewhere. */
    public MainMDI getMainMDI() {
        return (MainMDI) SwingUtilities.getAncestorOfClass(MainMDI.class, this);
    }

    /** The entity of the selected table row, or null when no row is selected. */
    public Object fetchEntityFromList() {
        if (baseTable == null || baseList == null) {
            return null;
        }
        int row = baseTable.getSelectedRow();
        if (row == -1 || row >= baseTable.getRowCount()) {
            return null;
        }
        int index = baseTable.convertRowIndexToModel(row);
        return index < baseList.size() ? baseList.get(index) : null;
    }

    protected void setFormState(FormState formState) {
        this.formState = formState;
        boolean normal = formState == FormState.NORMAL;
        for (Component component : baseEditableOnAdd) {
            component.setEnabled(formState == FormState.ADD);
        }
        for (Component component : baseEditableAlways) {
            component.setEnabled(!normal);
        }
        enable(baseFilterButton, normal);
        enable(baseAddButton, normal);
        enable(baseEditButton, normal);
        enable(baseDeleteButton, normal);
        enable(baseSaveButton, !normal);
        enable(baseCancelButton, !normal);
        enable(baseTable, normal);
    }

    private static void enable(Component component, boolean enabled) {
        if (component != null) {
            component.setEnabled(enabled);
        }
    }

    /** Begins the transaction, adds a new entity to the list and selects it. */
    protected void performAdd(ActionEvent evt) {
        Object entity;
        try {
            entity = baseClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
        if (!baseEntityManager.getTransaction().isActive()) {
            baseEntityManager.getTransaction().begin();
        }
        baseList.add(entity);
        int row = baseTable.convertRowIndexToView(baseList.size() - 1);
        if (row != -1) {
            baseTable.setRowSelectionInterval(row, row);
            baseTable.scrollRectToVisible(baseTable.getCellRect(row, 0, true));
        }
        setFormState(FormState.ADD);
    }

    /**
     * Begins a transaction on the selected entity and returns true; false when nothing is selected
     * or an add or edit is already under way. It leaves the form state alone, so callers that
     * commit by themselves (approvals) stay in NORMAL. An entity detached by an earlier rollback
     * is replaced in the list by a managed copy first.
     */
    protected boolean performEdit(EntityManager entityManager, JTable table, List list) {
        if (formState != FormState.NORMAL || table.getSelectedRow() == -1) {
            return false;
        }
        int index = table.convertRowIndexToModel(table.getSelectedRow());
        Object entity = list.get(index);
        if (!entityManager.contains(entity)) {
            Object managed = entityManager.find(entity.getClass(), ((BaseEntity) entity).getPrimarykey());
            if (managed == null) {
                JOptionPane.showMessageDialog(this, "This record no longer exists.");
                return false;
            }
            replace(table, list, index, managed);
        }
        if (!entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().begin();
        }
        return true;
    }

    /**
     * Checks, stamps, runs customSave (formState is still ADD or EDIT there), persists a new
     * entity and commits. On a failure the form stays in its state so the user can fix the values
     * and save again, or cancel.
     */
    protected void performSave(ActionEvent evt) {
        Object entity = fetchEntityFromList();
        if (entity == null || !canSave()) {
            return;
        }
        String error = ((BaseEntity) entity).getSaveError();
        if (error != null) {
            JOptionPane.showMessageDialog(this, error);
            return;
        }
        EntityTransaction transaction = baseEntityManager.getTransaction();
        try {
            if (!transaction.isActive()) {
                // an earlier save failed in its commit, which rolled back and detached the entity;
                // the state is entered again so that what it begins (VoucherEntry's ERP
                // transaction, which customSave committed) is begun anew
                transaction.begin();
                setFormState(formState);
                if (formState == FormState.EDIT) {
                    entity = baseEntityManager.merge(entity);
                    replace(baseTable, baseList, baseTable.convertRowIndexToModel(baseTable.getSelectedRow()), entity);
                }
            }
            if (formState == FormState.EDIT) {
                ((BaseEntity) entity).setUpdatedID(LoginInfo.getUser() == null ? null : LoginInfo.getUser().getUserName());
                ((BaseEntity) entity).setUpdatedDate(new Date());
            }
            customSave();
            if (formState == FormState.ADD) {
                baseEntityManager.persist(entity);
            }
            transaction.commit();
        } catch (RuntimeException ex) {
            if (transaction.isActive() && transaction.getRollbackOnly()) {
                transaction.rollback();
            }
            Throwable cause = ex;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            JOptionPane.showMessageDialog(this, "Cannot save: " + cause.getMessage());
            return;
        }
        setFormState(FormState.NORMAL);
        rowSelectionChanged();
    }

    /**
     * Rolls back (which detaches every entity of this EntityManager), drops an added row and puts
     * the edited one back as it is in the database.
     */
    protected void performCancel(ActionEvent evt) {
        if (baseEntityManager.getTransaction().isActive()) {
            baseEntityManager.getTransaction().rollback();
        }
        int row = baseTable.getSelectedRow();
        if (row != -1) {
            int index = baseTable.convertRowIndexToModel(row);
            Object saved = null;
            if (formState == FormState.EDIT) {
                saved = baseEntityManager.find(baseClass, ((BaseEntity) baseList.get(index)).getPrimarykey());
            }
            if (saved == null) {
                baseList.remove(index);
            } else {
                baseEntityManager.refresh(saved);
                replace(baseTable, baseList, index, saved);
            }
        }
        setFormState(FormState.NORMAL);
        rowSelectionChanged();
    }

    /**
     * Puts another instance of the entity at that list index and selects its row anew, so the
     * bindings on the selection let go of the old instance (an equal one, which property change
     * events would pass over).
     */
    private void replace(JTable table, List list, int index, Object entity) {
        list.set(index, entity);
        table.clearSelection();
        int row = table.convertRowIndexToView(index);
        table.setRowSelectionInterval(row, row);
    }

    /** Asks for confirmation, then removes the selected entity in its own transaction. */
    protected void performDelete(ActionEvent evt) {
        if (baseTable.getSelectedRow() == -1 || !canDelete()) {
            return;
        }
        if (JOptionPane.showConfirmDialog(this, "Delete this record?", "Delete", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        int index = baseTable.convertRowIndexToModel(baseTable.getSelectedRow());
        Object entity = baseList.get(index);
        EntityTransaction transaction = baseEntityManager.getTransaction();
        try {
            transaction.begin();
            if (!baseEntityManager.contains(entity)) {
                entity = baseEntityManager.find(baseClass, ((BaseEntity) entity).getPrimarykey());
            }
            if (entity != null) {
                baseEntityManager.remove(entity);
            }
            transaction.commit();
            baseList.remove(index);
        } catch (RuntimeException ex) {
            if (transaction.isActive()) {
                transaction.rollback();
            }
            Throwable cause = ex;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            JOptionPane.showMessageDialog(this, "Cannot delete: " + cause.getMessage());
        }
    }

    /** Run by the filter button; screens that load their list override it. */
    protected void performFilter(ActionEvent evt) {
    }

    /** Last check before saving; false keeps the form editing. */
    protected boolean canSave() {
        return true;
    }

    /** Runs inside the save transaction, before a new entity is persisted. */
    protected void customSave() {
    }

    protected boolean canDelete() {
        return true;
    }

    /** Runs when the table's selection changes and after each save or cancel. */
    protected void rowSelectionChanged() {
    }
}
