/*
 * Shows one User as a form of six inputs: user name, first, middle and last name text fields, a
 * user group lookup and a status combo box. initComponents creates the components and ties each
 * one READ_WRITE to a path under entityContainer's user, then the constructor registers the inputs
 * with BasePanel. setEntity replaces the User in the container, and every bound input follows it.
 * getEntity returns that User with edits already copied back. Only these six properties are bound;
 * no other User property has a component here.
 */
package panel;

import entity.User;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import lookup.BaseLookup;
import lookup.BaseLookup.LookupType;

import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Form panel for one User, whose fields are bound through entityContainer's "user" property. The
 * password is not shown. BaseLookup's View button shows it.
 */
public class UserPanel extends BasePanel {

    public UserPanel() {
        // The registrations below need the components this creates, so it must run first.
        initComponents();

        // userNameField alone is registered through addBaseEditableOnAdd, the other five through
        // addBaseEditableAlways, so the user name is handled apart from the names, group and
        // status.
        addBaseEditableOnAdd(userNameField);
        addBaseEditableAlways(firstNameField);
        addBaseEditableAlways(middleNameField);
        addBaseEditableAlways(lastNameField);
        addBaseEditableAlways(usergroupLookUp);
        addBaseEditableAlways(statusField);
    }

    @Override
    public Object getEntity() {
        // Returns the container's User, carrying whatever the bindings have written back from the
        // form.
        return this.entityContainer.getUser();
    }

    @Override
    public void setEntity(Object entity) {
        // The cast rejects any non-User with ClassCastException, while null passes. The form
        // reflects the new User only if the container notifies the bindings.
        this.entityContainer.setUser((User) entity);
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        entityContainer = new panel.EntityContainer();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        userNameField = new JTextField();
        firstNameField = new JTextField();
        middleNameField = new JTextField();
        lastNameField = new JTextField();
        usergroupLookUp = new lookup.BaseLookup();
        statusField = new JComboBox<>();

        jLabel1.setText("User Name :");
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel2.setText("First Name :");
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel3.setText("Middle Name :");
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel4.setText("Last Name :");
        jLabel4.setName("jLabel4"); // NOI18N

        jLabel5.setText("User Group :");
        jLabel5.setName("jLabel5"); // NOI18N

        jLabel6.setText("Status :");
        jLabel6.setName("jLabel6"); // NOI18N

        userNameField.setEnabled(false);
        userNameField.setName("userNameField"); // NOI18N

        // Links userNameField to userName in both directions. A null value or an absent User both
        // display as empty text.
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${user.userName}"), userNameField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        firstNameField.setEnabled(false);
        firstNameField.setName("firstNameField"); // NOI18N

        // Same pattern for firstName: a null value or an unreadable path shows as "".
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${user.firstName}"), firstNameField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        middleNameField.setEnabled(false);
        middleNameField.setName("middleNameField"); // NOI18N

        // middleName is bound like the other names, so an unset middle name appears as an empty
        // field.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${user.middleName}"), middleNameField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        lastNameField.setEnabled(false);
        lastNameField.setName("lastNameField"); // NOI18N

        // lastName binding, with the same empty-text substitutes as the other name fields.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${user.lastName}"), lastNameField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // Given LookupType.Usergroup, matching the value bound to its entity property below.
        usergroupLookUp.setLookupType(LookupType.Usergroup);
        usergroupLookUp.setEnabled(false);
        usergroupLookUp.setName("usergroupLookUp"); // NOI18N

        // Passes the value at usergroupID to the lookup's entity property unconverted. No null or
        // unreadable replacement is set, unlike the text fields.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${user.usergroupID}"), usergroupLookUp, BeanProperty.create("entity"));
        bindingGroup.addBinding(binding);

        // The char status is shown through statusConverter's names.
        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        statusField.setName("statusField"); // NOI18N

        // selectedItem holds the converted value. statusConverter maps the stored status to the
        // combo item and maps the chosen item back to a status when the user picks one.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${user.status}"), statusField, BeanProperty.create("selectedItem"));
        binding.setConverter(statusConverter);
        // When there is no User, the unreadable path sets the selection to null, so the combo
        // shows nothing chosen.
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Labels form a right-aligned column, sized by the widest, "Middle Name :", so the colons
        // line up. After an 18-pixel gap the inputs share one column, preferring 300 pixels and
        // stretching with the panel. statusField's minimum is 0, letting the combo shrink below
        // its natural width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                .addComponent(jLabel1)
                                .addComponent(jLabel2)
                                .addComponent(jLabel3)
                                .addComponent(jLabel4)
                                .addComponent(jLabel5)
                                .addComponent(jLabel6))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(userNameField, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                                .addComponent(firstNameField, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                                .addComponent(middleNameField, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                                .addComponent(lastNameField, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                                .addComponent(usergroupLookUp, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                                .addComponent(statusField, 0, 300, Short.MAX_VALUE))
                        .addContainerGap())
        );
        // Six rows with related-component gaps. Text and combo rows align on baseline. The group
        // row is centred, and with min and max set to preferred size the lookup stays exactly 28
        // pixels high. The unbounded final gap keeps the rows at the top.
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jLabel1)
                                .addComponent(userNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jLabel2)
                                .addComponent(firstNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jLabel3)
                                .addComponent(middleNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jLabel4)
                                .addComponent(lastNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.CENTER)
                                .addComponent(jLabel5)
                                .addComponent(usergroupLookUp, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jLabel6)
                                .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // All six bindings become active here, after the last addBinding.
        bindingGroup.bind();
    }

    private JTextField firstNameField;
    /**
     * Source object for every binding in this panel.
     */
    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JTextField lastNameField;
    private JTextField middleNameField;
    /**
     * Raw JComboBox filled from statusConverter's model rather than from fixed items.
     */
    private JComboBox statusField;
    private JTextField userNameField;
    private BaseLookup usergroupLookUp;
    private BindingGroup bindingGroup;
}
