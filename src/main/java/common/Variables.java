package common;

import entity.Setting;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Program-wide access to the accounting database: one EntityManagerFactory for the "acctgPU" unit
 * kept for the life of the program, and the company setting row.
 */
public class Variables {

    private static EntityManagerFactory entityManagerFactory;

    /**
     * Each call returns a new EntityManager of the shared factory; every form keeps its own.
     */
    public static synchronized EntityManager getEntityManager() {
        if (entityManagerFactory == null) {
            entityManagerFactory = Persistence.createEntityManagerFactory("acctgPU");
        }
        return entityManagerFactory.createEntityManager();
    }

    /**
     * The setting row (company name, address, telephone and the special accounts), or null when
     * the table is empty.
     */
    public static Setting getSetting() {
        EntityManager entityManager = getEntityManager();
        try {
            List<Setting> settings = entityManager.createQuery("SELECT s FROM Setting s ORDER BY s.settingID", Setting.class)
                    .setMaxResults(1).getResultList();
            return settings.isEmpty() ? null : settings.get(0);
        } finally {
            entityManager.close();
        }
    }
}
