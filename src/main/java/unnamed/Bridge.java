/*
 * Declares a five-method interface; no implementation and no required call order are given here.
 */
package unnamed;

public abstract interface Bridge {

    public abstract void start();

    public abstract void attach(hy value);

    public abstract Object poll();

    public abstract Object peek();

    public abstract void flush();
}
