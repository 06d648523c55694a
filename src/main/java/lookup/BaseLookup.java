/*
 * A Swing panel that shows a chosen record in a read-only text field beside one button, and keeps
 * that record as its entity. The button's action command, switched by setEnabled, decides what a
 * click does. "Select" opens a LookupDialog picked by lookupType, built from the owning MDI
 * window, the filter and an EntityManager, then loads the chosen key through the EntityManager and
 * passes the result to setEntity. "View" shows the current entity in a matching BasePanel inside a
 * BaseDialog. The enclosing form and windows are found by walking up the parent containers on a
 * click, so the lookup must already be placed in its window.
 */
package lookup;

import entity.BaseEntity;

import form.BaseForm;
import form.MainMDI;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import panel.AccountPanel;
import panel.BasePanel;
import panel.HeadAccountPanel;
import panel.SeriesPanel;
import panel.SubaccountPanel;
import panel.SubsidiaryPanel;
import panel.SubsidiarytypePanel;
import panel.UserPanel;
import panel.UsergroupPanel;

public class BaseLookup extends javax.swing.JPanel {

    public static enum LookupType {

        Account, Bank, Batch, Course, Part, Driver, Enrollment, Headaccount, Loan, OffsetLoan,
        Person, PettyCash, Series, StudentCourse, Subaccount, Subsidiary, Subsidiarytype,
        User, Vehicle, Vehicletype, Usergroup, Project, ProjectSummary,ExpensesReport
    };

    /**
     * Picks which dialog or panel a click opens; it must be set before the first click, because a
     * switch on a null enum throws.
     */
    LookupType lookupType;

    public EntityManager getEntityManager() {
        return entityManager;
    }

    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }
    /**
     * The current record, or null for none; setEntity changes it so that listeners are told.
     */
    Object entity;

    public boolean isLockEntity() {
        return lockEntity;
    }

    public void setLockEntity(boolean lockEntity) {
        this.lockEntity = lockEntity;
    }
    /**
     * When true, Select reloads the chosen record with a pessimistic read lock; if that fails, a
     * message is shown and the entity becomes null.
     */
    boolean lockEntity = false;

    public Object getFilter() {
        return filter;
    }

    public void setFilter(Object filter) {
        this.filter = filter;
    }
    /**
     * Filled by the parent walk; while baseForm stays null, the walk runs again on every click.
     */
    BaseForm baseForm = null;
    BasePanel basePanel = null;
    MainMDI mainMDI = null;
    /**
     * A manager set before the first click is kept; otherwise the form's manager is taken.
     */
    EntityManager entityManager;
    /**
     * Must be a String or null, since every Select dialog receives it cast to String.
     */
    Object filter = null;

    public LookupType getLookupType() {
        return lookupType;
    }

    public void setLookupType(LookupType lookupType) {
        this.lookupType = lookupType;
    }

    /**
     * Rather than disabling the panel, this switches the button between picking a new record and
     * viewing the current one, and the click handler branches on that command.
     */
    @Override
    public void setEnabled(boolean enabled) {

        if (enabled) {
            selectButton.setText("Select");
            selectButton.setActionCommand("Select");
        } else {
            selectButton.setText("View");
            selectButton.setActionCommand("View");
        }

    }

    /**
     * Focus goes to the button, so Enter, handled in selectButtonKeyPressed, can press it.
     */
    @Override
    public void requestFocus() {
        selectButton.requestFocus();
    }

    public Object getEntity() {
        return entity;
    }

    /**
     * The text shows toString of the entity, or is blank for null; the old and new values go to
     * firePropertyChange, which sends no event when both are equal and non-null.
     */
    public void setEntity(Object entity) {
        if (entity == null) {
            textField.setText("");
        } else {
            textField.setText(entity.toString());
        }
        Object oldEntity = this.entity;
        this.entity = entity;
        firePropertyChange("entity", oldEntity, entity);
    }

    public BaseLookup() {
        initComponents();
    }

    private void initComponents() {

        textField = new JTextField();
        selectButton = new JButton();

        setAlignmentX(0.0F);
        setAlignmentY(0.0F);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // The text field has a preferred width of 127 and may grow without limit, so it takes the
        // width left over beside the button.
        setPreferredSize(new Dimension(200, 25));

        // Disabled so the user cannot type; the value changes only through a dialog or setEntity.
        textField.setEnabled(false);
        textField.setName("textField");

        selectButton.setText("Select");
        selectButton.setAlignmentY(0.0F);
        selectButton.setName("selectButton");
        selectButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                selectButtonActionPerformed(evt);
            }
        });
        // Enter on the focused button clicks it, firing the same action command as a mouse click.
        selectButton.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                selectButtonKeyPressed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(textField, GroupLayout.DEFAULT_SIZE, 127, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(selectButton))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(selectButton))
                        .addContainerGap())
        );
    }

    private void selectButtonActionPerformed(ActionEvent evt) {
        // Resolve the enclosing panel, form and MDI window on first use
        if (baseForm == null) {
            // Assignments overwrite, so the outermost match wins; a MainMDI ancestor found after
            // the form replaces the window the form reported.
            Container container = getParent();
            while (container != null) {
                if (container instanceof BasePanel) {
                    basePanel = (BasePanel) container;
                }

                if (container instanceof BaseForm) {
                    baseForm = (BaseForm) container;
                    if (entityManager == null) {
                        entityManager = baseForm.getBaseEntityManager();
                    }
                    mainMDI = baseForm.getMainMDI();
                }

                if (container instanceof MainMDI) {
                    mainMDI = (MainMDI) container;
                }
                container = container.getParent();
            }
        }

        if (evt.getActionCommand().equals("Select")) {
            LookupDialog dialog=null;
            // ProjectSummary reuses ProjectDialog, and ExpensesReport receives the filter as its
            // project code and as both date bounds.
            switch (lookupType) {
                case Account:
                    dialog= new AccountDialog(mainMDI, (String) filter, entityManager);
                break;
                case PettyCash:
                    dialog = new PettyCashDialog(mainMDI, (String) filter, entityManager);
                break;
                case Series:
                    dialog = new SeriesDialog(mainMDI, (String) filter, entityManager);
                break;
                case Subsidiary:
                    dialog = new SubsidiaryDialog(mainMDI, (String) filter, entityManager);
                break;
                case Subsidiarytype:
                    dialog = new SubsidiaryTypeDialog(mainMDI, (String) filter, entityManager);
                break;
                case User:
                    dialog = new UserDialog(mainMDI, (String) filter, entityManager);
                break;
                case Usergroup:
                    dialog = new UsergroupDialog(mainMDI, (String) filter, entityManager);
                break;
                case Headaccount:
                    dialog = new HeadaccountDialog(mainMDI, (String) filter, entityManager);
                break;
                case Subaccount:
                    dialog = new SubaccountDialog(mainMDI, (String) filter, entityManager);
                break;
                case Project:
                    dialog = new ProjectDialog(mainMDI, (String) filter, entityManager);
                break;
                case ProjectSummary:
                    dialog = new ProjectDialog(mainMDI, (String) filter, entityManager);
                break;
                case ExpensesReport:
                    dialog = new ExpensesReportDialog(mainMDI, (String) filter, (String)filter,(String)filter, entityManager);
                break;
                // Types without a dialog here make the Select button do nothing.
                default:
                    return;
            }

            // The primary key is read as soon as setVisible returns, so the choice must be
            // complete by then.
            dialog.loadData();

            moveDialog(dialog);
            dialog.setVisible(true);

            BaseEntity returnedEntity = null;
            // A null key clears the current entity.
            if (dialog.getPrimaryKey() != null) {
                if (lockEntity) {
                    try {
                        // If the locked find throws, returnedEntity stays null, so setEntity below
                        // clears the field.
                        returnedEntity = (BaseEntity) entityManager.find(dialog.getEntityClass(), dialog.getPrimaryKey(), LockModeType.PESSIMISTIC_READ);
                    } catch (Exception ex) {
                        JOptionPane.showMessageDialog(baseForm, "This record is currently being used by another user. Please try again.");
                    }
                } else {
                    returnedEntity = (BaseEntity) entityManager.find(dialog.getEntityClass(), dialog.getPrimaryKey());
                }
                setEntity(returnedEntity);
            } else {
                setEntity(null);
            }
        } else if (evt.getActionCommand().equals("View")) {

            BaseDialog dialog = new BaseDialog(mainMDI, true);
            BasePanel panel = null;

            // Only eight types have a view panel; for the others panel stays null and nothing is
            // shown.
            switch (lookupType) {
                case Account:
                    panel = new AccountPanel();
                    break;
                case Series:
                    panel = new SeriesPanel();
                    break;
                case Subsidiary:
                    panel = new SubsidiaryPanel();
                    break;
                case Subsidiarytype:
                    panel = new SubsidiarytypePanel();
                    break;
                case User:
                    panel = new UserPanel();
                    break;
                case Usergroup:
                    panel = new UsergroupPanel();
                    break;
                case Headaccount:
                    panel = new HeadAccountPanel();
                    break;
                case Subaccount:
                    panel = new SubaccountPanel();
                    break;
            }

            if (panel != null) {
                panel.setEntity(entity);
                dialog.getContentPane().add(panel);
                dialog.pack();

                moveDialog(dialog);
                dialog.setVisible(true);
                // The button background goes back to the look-and-feel default.
                selectButton.setBackground(null);
            }
        }
    }

    private void selectButtonKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            selectButton.doClick();
        }
    }

    // Places the dialog next to this lookup, flipping sides depending on where it sits in the owner window
    private void moveDialog(JDialog dialog) {
        // Example: with an owner 1000 wide, the lookup at x=600 and 200 wide, and a dialog 400
        // wide, 600 > 500 gives x = 600-400+200-5 = 395, so the right edges nearly line up.
        Point p = getLocationOnScreen();
        if (p.x > dialog.getOwner().getWidth() / 2) {
            p.move(p.x - dialog.getWidth() + getWidth() - 5, p.y);
        }

        // In the upper half, the dialog goes 5 pixels below the lookup: y=300 with height 25 gives
        // 330. In the lower half, it goes above.
        if (p.y > dialog.getOwner().getHeight() / 2) {
            p.move(p.x, p.y - dialog.getHeight() - 5);
        } else {
            p.move(p.x, p.y + getHeight() + 5);
        }

        dialog.setLocation(p);
        // A negative coordinate would push the dialog off screen, so it is centred on the screen
        // instead.
        if (p.x < 0 || p.y < 0) {
            dialog.setLocationRelativeTo(null);
        }
    }

    private javax.swing.JButton selectButton;
    private javax.swing.JTextField textField;

}
