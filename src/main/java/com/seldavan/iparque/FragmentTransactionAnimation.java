package com.seldavan.iparque;

/**
 * Clase utilizada para definir tipos de animaciones que se usaran
 * en las transiciones de los Fragments.
 */
public class FragmentTransactionAnimation {

    /**
     * Ninguna animacion.
     */
    public static final int NONE = 0;
    /**
     * Desplazamiento de forma ascendente.
     */
    public static final int SWIPE_UP = 1;
    /**
     * Desplazamiento de forma descendente.
     */
    public static final int SWIPE_DOWN = 2;
    /**
     * Desplazamiento de forma derecha.
     */
    public static final int SWIPE_RIGHT = 3;
    /**
     * Desplazamiento de forma izquierda.
     */
    public static final int SWIPE_LEFT = 4;
}
