/*
 * For the slot chosen by k0, links that slot on this object to the same slot on each included
 * child in i0; a child counts when m0 is true or its b() returns true. a() writes equations and
 * d() links for those slots into the passed container. c() resets the other axis and collects the
 * children's slot nodes into l0, and u() reads l0 to pick the smallest or largest g and writes it
 * to this object's nodes. c() must run before u() for l0 to hold anything, and s() empties l0
 * again.
 */
package p;

import java.util.ArrayList;

public class b_2 extends j_2 {
    /**
     * Slot selector from 0 to 3; any other value makes a() stop after registering variables and
     * makes c() and u() return without changes.
     */
    public int k0 = 0;
    /**
     * c() fills this with one node per included child and u() reads it; it starts with capacity 4
     * and is emptied by c() and s().
     */
    public ArrayList<l_2> l0 = new ArrayList<l_2>(4);
    public boolean m0 = true;

    @Override
    public void a(o.e_2 container) {
        // A's index matches k0: 0 is s, 1 is u, 2 is t and 3 is v, the same mapping used in the
        // switches of c() and u().
        A[0] = s;
        A[2] = t;
        A[1] = u;
        A[3] = v;
        for (int i = 0; i < A.length; i++) {
            A[i].i = container.l(A[i]);
        }
        if (k0 < 0 || k0 >= 4) {
            return;
        }
        e_2 first = A[k0];
        // Set when an included child returns 3 from i() (for k0 0 or 1) or from m() (for k0 2 or
        // 3); the scan stops at the first such child.
        boolean createEx = false;
        for (int i = 0; i < j0; i++) {
            f_2 widget = i0[i];
            if (m0 || widget.b()) {
                if ((k0 == 0 || k0 == 1) && widget.i() == 3) {
                    createEx = true;
                    break;
                }
                if ((k0 == 2 || k0 == 3) && widget.m() == 3) {
                    createEx = true;
                    break;
                }
            }
        }
        // If D returns 2 on the same axis, the extra term is dropped whatever the children
        // returned.
        int parentBehaviour = k0 == 0 || k0 == 1 ? D.i() : D.m();
        if (parentBehaviour == 2) {
            createEx = false;
        }
        for (int i = 0; i < j0; i++) {
            f_2 widget = i0[i];
            if (m0 || widget.b()) {
                o.h_2 target = container.l(widget.A[k0]);
                widget.A[k0].i = target;

                // Each included child gets one equation with a fresh slack whose c is 0; k0 0 and
                // 2 build it with e(), 1 and 3 with d().
                o.b_2 equation = container.m();
                o.h_2 slack = container.n();
                slack.c = 0;
                if (k0 == 0 || k0 == 2) {
                    equation.e(first.i, target, slack, 0);
                } else {
                    equation.d(first.i, target, slack, 0);
                }
                // A new variable from k(1, null) enters the equation with the slack's coefficient
                // negated and truncated; a coefficient of 1.0 gives -1.
                if (createEx) {
                    int val = (int) (equation.c.c(slack) * -1.0F);
                    o.h_2 ext = container.k(1, null);
                    equation.c.h(ext, val);
                }
                container.c(equation);
            }
        }
        // Each case first calls d() on its slot pair with last argument 6, and adds a second d()
        // to a slot of D with 5 only when createEx is false. For k0 0 this links u to s, then s to
        // D's u.
        if (k0 == 0) {
            container.d(u.i, s.i, 0, 6);
            if (createEx) return;
            container.d(s.i, D.u.i,  0, 5);
        } else if (k0 == 1) {
            container.d(s.i, u.i, 0, 6);
            if (createEx) return;
            container.d(s.i, D.s.i,  0, 5);
        } else if (k0 == 2) {
            container.d(v.i, t.i, 0, 6);
            if (createEx) return;
            container.d(t.i, D.v.i,  0, 5);
        } else if (k0 == 3) {
            container.d(t.i, v.i, 0, 6);
            if (createEx) return;
            container.d(t.i, D.t.i,  0, 5);
        }
    }

    @Override
    public boolean b() {
        return true;
    }

    @Override
    public void c(int orientation) {
        // Does nothing unless D exists and, cast to g_2, returns true from I(2); the orientation
        // argument is not read.
        if (D == null) {
            return;
        }
        if (!((g_2) D).I(2)) {
            return;
        }
        e_2 first = null;
        switch (k0) {
            case 0:
                first = s;
                break;
            case 1:
                first = this.u;
                break;
            case 2:
                first = t;
                break;
            case 3:
                first = this.v;
                break;
        }
        if (first == null) {
            return;
        }
        // Marks the chosen slot's node with h = 5 and resets the nodes of the other axis with
        // j(null, 0): t and v for k0 0 or 1, s and u otherwise.
        first.a.h = 5;
        if (k0 == 0 || k0 == 1) {
            t.a.j(null, 0.0F);
            v.a.j(null, 0.0F);
        } else {
            s.a.j(null, 0.0F);
            u.a.j(null, 0.0F);
        }
        l0.clear();

        for (int i = 0; i < j0; i++) {
            f_2 widget = i0[i];
            if (m0 || widget.b()) {
                l_2 n = null;
                e_2 t = null;
                switch (k0) {
                    case 0:
                        t = widget.s;
                        n = t.a;
                        break;
                    case 1:
                        t = widget.u;
                        n = t.a;
                        break;
                    case 2:
                        t = widget.t;
                        n = t.a;
                        break;
                    case 3:
                        t = widget.v;
                        n = t.a;
                        break;
                }
                if (n != null) {
                    l0.add(n);
                    // Each child node gets this object's chosen-slot node appended to its a list.
                    n.a.add(first.a);
                }
            }
        }
    }

    @Override
    public void u() {
        e_2 first = null;
        l_2 target = null;
        // The starting bound is Float.MAX_VALUE for k0 0 and 2, which search for the smallest g,
        // and 0 for 1 and 3, which search for the largest g above 0.
        float max = Float.MAX_VALUE;
        switch (k0) {
            case 0:
                first = s;
                target = first.a;
                break;
            case 1:
                first = this.u;
                max = 0;
                target = first.a;
                break;
            case 2:
                first = t;
                target = first.a;
                break;
            case 3:
                first = this.v;
                max = 0;
                target = first.a;
                break;
            default:
                return;
        }
        int count = l0.size();
        l_2 min = null;
        for (int i = 0; i < count; i++) {
            l_2 n = l0.get(i);
            // If any collected node has b other than 1, the method returns with nothing changed.
            if (n.b != 1) {
                return;
            }
            if (k0 == 0 || k0 == 2) {
                // For k0 0, g values 8, 3 and 5 leave max at 3 and min at that node's f. If l0 is
                // empty, min stays null and max keeps its starting bound.
                if (n.g < max) {
                    min = n.f;
                    max = n.g;
                }
            } else {
                if (n.g > max) {
                    min = n.f;
                    max = n.g;
                }
            }
        }
        // The result goes to the chosen slot's node, which then runs a(), and is copied with j()
        // to the opposite slot's node: u for s, s for u, v for t, t for v.
        target.f = min;
        target.g = max;
        target.a();
        switch (k0) {
            case 0:
                u.a.j(min, max);
                break;
            case 1:
                s.a.j(min, max);
                break;
            case 2:
                v.a.j(min, max);
                break;
            case 3:
                t.a.j(min, max);
                break;
        }
    }

    @Override
    public void s() {
        super.s();
        // After this clear, u() finds no nodes until c() runs again.
        l0.clear();
    }
}
