/*
 * Shows one Subsidiary as a form with five inputs: code, name and payee text fields, a lookup for
 * its type and a status combo box. The constructor runs initComponents, which builds every
 * component and binds it READ_WRITE to a path under entityContainer's subsidiary, then registers
 * the inputs with BasePanel. setEntity swaps the Subsidiary inside the container, and getEntity
 * returns it with any edits already written back by the bindings. The text fields map missing
 * values to empty text, the lookup receives the related value as is, and the status goes through
 * statusConverter in both directions.
 */
package panel;

import entity.Subsidiary;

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
 * Form panel for one Subsidiary, whose fields are bound through entityContainer's "subsidiary"
 * property. BaseLookup's View button shows it.
 */
public class SubsidiaryPanel extends BasePanel {

    public SubsidiaryPanel() {
        // Creates all the fields, so it has to precede the registrations below, which would
        // otherwise receive null.
        initComponents();

        // Only codeField goes to addBaseEditableOnAdd. Name, payee, type and status go to
        // addBaseEditableAlways, so the code is kept apart from the other four.
        addBaseEditableOnAdd(codeField);
        addBaseEditableAlways(nameField);
        addBaseEditableAlways(payeeField);
        addBaseEditableAlways(subsidiarytypeLookUp);
        addBaseEditableAlways(statusField);
    }

    @Override
    public Object getEntity() {
        // Returns the Subsidiary currently in the container, including edits the bindings have
        // copied back.
        return this.entityContainer.getSubsidiary();
    }

    @Override
    public void setEntity(Object entity) {
        // Any non-Subsidiary argument fails the cast with ClassCastException, while null is
        // accepted. The form refreshes only if the container notifies the bindings' listeners.
        this.entityContainer.setSubsidiary((Subsidiary) entity);
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        entityContainer = new panel.EntityContainer();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        codeField = new JTextField();
        nameField = new JTextField();
        payeeField = new JTextField();
        subsidiarytypeLookUp = new lookup.BaseLookup();
        statusField = new JComboBox<>();

        jLabel1.setText("Code :");
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel2.setText("Name :");
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel3.setText("Payee :");
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel4.setText("Subsidiary Type :");
        jLabel4.setName("jLabel4"); // NOI18N

        jLabel5.setText("Status :");
        jLabel5.setName("jLabel5"); // NOI18N

        codeField.setEnabled(false);
        codeField.setName("codeField"); // NOI18N

        // Ties codeField to subsidiaryCode in both directions. Null or unreadable source values,
        // such as when no Subsidiary is set, show as empty text.
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${subsidiary.subsidiaryCode}"), codeField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        nameField.setEnabled(false);
        nameField.setName("nameField"); // NOI18N

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${subsidiary.subsidiaryName}"), nameField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        payeeField.setEnabled(false);
        payeeField.setName("payeeField"); // NOI18N

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${subsidiary.subsidiaryPayee}"), payeeField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // Given LookupType.Subsidiarytype, matching the kind of value bound to its entity property
        // below.
        subsidiarytypeLookUp.setLookupType(LookupType.Subsidiarytype);
        subsidiarytypeLookUp.setEnabled(false);
        subsidiarytypeLookUp.setName("subsidiarytypeLookUp"); // NOI18N

        // The value at subsidiarytypeID goes to the lookup's entity property unconverted. Unlike
        // the text bindings, no null or unreadable replacement is set.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${subsidiary.subsidiarytypeID}"), subsidiarytypeLookUp, BeanProperty.create("entity"));
        bindingGroup.addBinding(binding);

        // The char status is shown through statusConverter's names.
        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        statusField.setName("statusField"); // NOI18N

        // The combo's selectedItem holds the converted form. statusConverter turns the stored
        // status into it for display and turns the chosen item back into a status on edit.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${subsidiary.status}"), statusField, BeanProperty.create("selectedItem"));
        binding.setConverter(statusConverter);
        // With no Subsidiary the path is unreadable, and the combo's selection is cleared to null.
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Labels sit in a right-aligned column, so their colons line up and the widest,
        // "Subsidiary Type :", sets its width. After an 18-pixel gap the inputs share a column,
        // each preferring 300 pixels and stretching with the panel. statusField's minimum is 0, so
        // the combo may shrink below its natural width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                .addComponent(jLabel1)
                                .addComponent(jLabel2)
                                .addComponent(jLabel3)
                                .addComponent(jLabel4)
                                .addComponent(jLabel5))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(codeField, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                                .addComponent(nameField, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                                .addComponent(payeeField, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                                .addComponent(subsidiarytypeLookUp, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                                .addComponent(statusField, 0, 300, Short.MAX_VALUE))
                        .addContainerGap())
        );
        // Five rows separated by related-component gaps. Each text row aligns on the baseline, and
        // the type row is centred, with min and max both at preferred size, pinning the lookup to
        // 28 pixels high. The last gap can grow without limit, so extra height stays below the
        // form.
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jLabel1)
                                .addComponent(codeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jLabel2)
                                .addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jLabel3)
                                .addComponent(payeeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.CENTER)
                                .addComponent(jLabel4)
                                .addComponent(subsidiarytypeLookUp, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jLabel5)
                                .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Activates all five bindings at once; anything added to the group after this point would
        // need binding separately.
        bindingGroup.bind();
    }

    private JTextField codeField;
    /**
     * Holds the Subsidiary; every binding reads and writes through it.
     */
    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JTextField nameField;
    private JTextField payeeField;
    /**
     * Raw JComboBox whose model comes from statusConverter, so its items are whatever that model
     * supplies.
     */
    private JComboBox statusField;
    private BaseLookup subsidiarytypeLookUp;
    private BindingGroup bindingGroup;
}
