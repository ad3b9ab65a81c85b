/*
 * Holds one lazily created process-wide ServiceLocator and, inside it, one lazily created instance
 * of each repository. Every screen that asks therefore shares the same repository and the database
 * connection that repository opens.
 */
package nl.calvevo.activiteitenweger.shared.utils;

import android.content.Context;

import nl.calvevo.activiteitenweger.planning.PlanningRepository;
import nl.calvevo.activiteitenweger.type.TypeRepository;

public class ServiceLocator {

    public static ServiceLocator instance;

    private TypeRepository typeRepository;
    private PlanningRepository planningRepository;

    public static ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    /**
     * The context is used only on the first call; later calls return the cached repository and
     * ignore their argument.
     */
    public TypeRepository getTypeRepository(Context context) {
        if(typeRepository == null){
            typeRepository = new TypeRepository(context);
        }
        return typeRepository;
    }

    public PlanningRepository getPlanningRepository(Context context){
        if(planningRepository == null){
            planningRepository = new PlanningRepository(context);
        }
        return planningRepository;
    }
}
