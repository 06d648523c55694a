/*
 * Shows one Usergroup as a description text field and a multi-line rights text area. Both are
 * bound READ_WRITE to paths under entityContainer's usergroup, so setEntity fills them and
 * getEntity returns the Usergroup with edits written back. The rights area sits in a scroll pane
 * that takes any extra height the panel receives.
 */
package panel;

import entity.Usergroup;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Form panel for one Usergroup (description and its rights, one a line), bound through
 * entityContainer's "usergroup" property. BaseLookup's View button shows it.
 */
public class UsergroupPanel extends BasePanel {

    public UsergroupPanel() {
        // Creates both inputs, so it precedes their registration.
        initComponents();

        addBaseEditableAlways(descriptionField);
        // Both inputs are registered as always editable, and both start disabled.
        addBaseEditableAlways(rightsField);
    }

    @Override
    public Object getEntity() {
        // Returns the container's Usergroup, already holding text typed into either bound input.
        return this.entityContainer.getUsergroup();
    }

    @Override
    public void setEntity(Object entity) {
        // A non-Usergroup argument fails the cast, while null is allowed. The inputs update only
        // if the container reports the change.
        this.entityContainer.setUsergroup((Usergroup) entity);
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        entityContainer = new panel.EntityContainer();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        descriptionField = new JTextField();
        jScrollPane1 = new JScrollPane();
        rightsField = new JTextArea();

        jLabel1.setText("Description :");
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel2.setText("Rights :");
        jLabel2.setName("jLabel2"); // NOI18N

        descriptionField.setEnabled(false);
        descriptionField.setName("descriptionField"); // NOI18N

        // Description binding; an absent Usergroup or a null description shows as empty text.
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${usergroup.description}"), descriptionField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Twenty columns by five rows set the area's natural size, but the layout below gives its
        // scroll pane a preferred height of 120.
        rightsField.setColumns(20);
        rightsField.setRows(5);
        rightsField.setEnabled(false);
        rightsField.setName("rightsField"); // NOI18N

        // The whole rights value is bound as one string to the area's text, and is empty when null
        // or unreadable.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${usergroup.rights}"), rightsField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // The area is placed in the scroll pane, and the layout positions the scroll pane, not the
        // area itself.
        jScrollPane1.setViewportView(rightsField);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Right-aligned label column, an 18-pixel gap, then the field and scroll pane, each
        // preferring 300 pixels wide and stretching.
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                .addComponent(jLabel1)
                                .addComponent(jLabel2))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(descriptionField, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
                        .addContainerGap())
        );
        // The rights row is aligned on its top edge, so the label stays level with the first line
        // of the area. The scroll pane prefers 120 pixels and can grow, and the closing gap is
        // fixed, so extra height goes to the rights area.
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jLabel1)
                                .addComponent(descriptionField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jLabel2)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE))
                        .addContainerGap())
        );

        // Activates both bindings after they have been added.
        bindingGroup.bind();
    }

    private JTextField descriptionField;
    /**
     * Holds the Usergroup that both bindings read and write.
     */
    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JScrollPane jScrollPane1;
    private JTextArea rightsField;
    private BindingGroup bindingGroup;
}
