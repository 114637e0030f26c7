package com.valnedor;

import java.util.Comparator;
import java.util.Vector;

/** Sort by a specified column */
class VectorColumnComparator implements Comparator
{
    protected int index; // the column index
    protected boolean ascending;

    public VectorColumnComparator(int index, boolean ascending)
    {
        this.index = index;
        this.ascending = ascending;
    }

    /**
     * An argument that is not a Vector, or a column value that is not Comparable (an empty cell),
     * sorts after the others in either order. An index outside a Vector throws
     * ArrayIndexOutOfBoundsException.
     */
    public int compare(Object obj1, Object obj2)
    {
        if(!(obj1 instanceof Vector))
        {
            return (obj2 instanceof Vector) ? 1 : 0;
        }
        else if(!(obj2 instanceof Vector))
        {
            return -1;
        }
        else
        {
            Vector e1 = (Vector)obj1;
            Vector e2 = (Vector)obj2;
            Object o1 = e1.elementAt(index);
            Object o2 = e2.elementAt(index);

            if(!(o1 instanceof Comparable))
            {
                return (o2 instanceof Comparable) ? 1 : 0;
            }
            else if(!(o2 instanceof Comparable))
            {
                return -1;
            }
            else
            {
                Comparable c1 = (Comparable)o1;
                Comparable c2 = (Comparable)o2;
                // Swapping operands gives descending order without negating, which would overflow
                // when compareTo returns Integer.MIN_VALUE.
                return ascending ? c1.compareTo(c2) : c2.compareTo(c1);
            }
        }
    }
}
