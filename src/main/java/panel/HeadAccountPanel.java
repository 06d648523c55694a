package panel;

import entity.Headaccount;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Form panel for one Headaccount, whose description is bound through entityContainer's "headaccount"
 * property. BaseLookup's View button shows it.
 */
public class HeadAccountPanel extends BasePanel {

    public HeadAccountPanel() {
        initComponents();

        addBaseEditableAlways(descriptionField);
    }

    @Override
    public Object getEntity() {
        return this.entityContainer.getHeadaccount();
    }

    @Override
    public void setEntity(Object entity) {
        this.entityContainer.setHeadaccount((Headaccount) entity);
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        entityContainer = new panel.EntityContainer();
        jLabel1 = new JLabel();
        descriptionField = new JTextField();

        jLabel1.setText("Description :");
        jLabel1.setName("jLabel1"); // NOI18N

        descriptionField.setEnabled(false);
        descriptionField.setName("descriptionField"); // NOI18N

        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${headaccount.description}"), descriptionField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel1)
                        .addGap(18, 18, 18)
                        .addComponent(descriptionField, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jLabel1)
                                .addComponent(descriptionField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        bindingGroup.bind();
    }

    private JTextField descriptionField;
    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private BindingGroup bindingGroup;
}
