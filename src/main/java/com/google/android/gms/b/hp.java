/*
 * Applies a fixed sequence of bitwise steps to the fields of one shared hh object each time the hi
 * callback a is called. The constructor stores the hh reference in field a, and every statement in
 * the method reads and writes fields through that one reference, so the hh object holds all the
 * state. Many fields are overwritten as temporaries and reused under the same name, while others
 * are folded in with XOR so their old value still counts. Each step reads what earlier steps
 * wrote, so the statement order is the computation, and every call continues from the state the
 * previous call left.
 */
package com.google.android.gms.b;

/**
 * Implements hi by holding one hh instance and nothing else, so two hp objects built on the same
 * hh change the same values.
 */
final class hp implements hi {
    /**
     * Final, so the target of every update is fixed at construction; a null hh makes the first
     * statement of a throw NullPointerException.
     */
    final hh a;

    /**
     * Only stores the reference; no hh field is read or initialised, so the fields keep whatever
     * values they already had.
     */
    private hp(hh state) {
        this.a = state;
    }

    /**
     * The byte argument only distinguishes this signature from the private one; the call forwards
     * just the hh, so both constructors produce the same object.
     */
    hp(hh state, byte unused) {
        this(state);
    }

    // Runs one pass of bitwise mixing over the shared state words; the byte arrays are not read.
    @Override
    public final void a(byte[] input, byte[] output) {
        // Clears from ap every bit set in I, because x ^ -1 flips all bits, the same as ~x. With
        // ap = 1100 and I = 1010 in the low four bits, I ^ -1 ends in 0101 and ap becomes 0100.
        this.a.ap &= this.a.I ^ -1;
        this.a.ap ^= this.a.bJ;
        this.a.ap |= this.a.bb;
        this.a.ap ^= this.a.ar;
        // The updated ap is folded into am, and am then into T, so T sees the first four steps
        // through this chain; reordering them would mix in stale values.
        this.a.am ^= this.a.ap;
        this.a.T ^= this.a.am;
        // bk goes through the same OR/XOR pattern as ap and then feeds aS, which is masked by k
        // before reaching R; wherever k is zero, aS is cleared at that step whatever bk held.
        this.a.bk |= this.a.c;
        this.a.bk ^= this.a.aQ;
        this.a.bk |= this.a.I;
        this.a.bk ^= this.a.bW;
        this.a.aS ^= this.a.bk;
        this.a.aS &= this.a.k;
        this.a.aS ^= this.a.bL;
        this.a.R ^= this.a.aS;
        // E takes in bm through aA here; after that the old contents of aA are discarded and aA is
        // reused to hold E & a.
        this.a.aA ^= this.a.bm;
        this.a.E ^= this.a.aA;
        this.a.aA = (this.a.E & this.a.a);
        // These assignments replace bm, aS, bL, bk, bW and aQ outright, so their previous values
        // no longer matter from here on; only E, a, ak and ac feed them.
        this.a.bm = (this.a.ak & (this.a.aA ^ -1));
        this.a.aS = (this.a.ak & this.a.aA);
        // bL first equals ak & aA, the same value as aS, and then keeps only the bits of ac
        // outside it; with ac = 1111 and ak & aA = 0011, bL ends as 1100.
        this.a.bL = (this.a.ak & this.a.aA);
        this.a.bL = (this.a.ac & (this.a.bL ^ -1));
        this.a.bk = (this.a.ac & this.a.aA);
        // bW is the bits of a outside E & a, that is, the bits of a not in E; the next lines
        // narrow it to ak & ~bW before it is combined further.
        this.a.bW = (this.a.a & (this.a.aA ^ -1));
        this.a.aQ = (this.a.ak & (this.a.bW ^ -1));
        this.a.am = (this.a.ak & (this.a.bW ^ -1));
        this.a.am ^= this.a.E;
        this.a.ap = (this.a.ak & (this.a.bW ^ -1));
        this.a.ap ^= this.a.aA;
        this.a.ap |= this.a.ac;
        this.a.bW = (this.a.ak & (this.a.bW ^ -1));
        // ar and bJ combine E with ce, ch, M, be and g. bJ takes in the ar built just before it,
        // so ar must be built first; only then is ar replaced by a fresh value from ce and ah.
        this.a.ar = (this.a.E | this.a.ce);
        this.a.ar ^= this.a.ch;
        this.a.ar ^= this.a.M;
        this.a.bJ = (this.a.be & (this.a.E ^ -1));
        this.a.bJ &= this.a.M;
        this.a.bJ ^= this.a.ch;
        this.a.bJ &= (this.a.g ^ -1);
        this.a.bJ ^= this.a.ar;
        this.a.ar = (this.a.ce & (this.a.E ^ -1));
        this.a.ar ^= this.a.ah;
        this.a.ar &= this.a.M;
        // aT is E | a; with E = 0101 and a = 0011 it is 0111. aJ then becomes the bits of ac
        // outside (ak & ~aT) ^ aT, and that expression equals ak | aT.
        this.a.aT = (this.a.E | this.a.a);
        this.a.aJ = (this.a.ak & (this.a.aT ^ -1));
        this.a.aJ ^= this.a.aT;
        this.a.aJ = (this.a.ac & (this.a.aJ ^ -1));
        this.a.bh = (this.a.ak & this.a.aT);
        this.a.bh ^= this.a.E;
        this.a.bk ^= this.a.bh;
        this.a.bk |= this.a.M;
        this.a.bh = (this.a.ac & this.a.bh);
        // cg keeps aT | ac and is next read when ce is XORed into it further down.
        this.a.cg = (this.a.aT | this.a.ac);
        this.a.bm ^= this.a.aT;
        this.a.aT = (this.a.bm ^ this.a.ac);
        // s is the bits of E not in a; it feeds bW, bA and aS, and is later narrowed to ak & s
        // before aT is folded in.
        this.a.s = (this.a.E & (this.a.a ^ -1));
        this.a.bW ^= this.a.s;
        this.a.bW &= (this.a.ac ^ -1);
        this.a.bW ^= this.a.bX;
        this.a.bA = (this.a.s ^ this.a.ak);
        this.a.bh ^= this.a.bA;
        this.a.bA = (this.a.s & (this.a.ac ^ -1));
        this.a.bA ^= this.a.bm;
        this.a.bA |= this.a.M;
        this.a.aS ^= this.a.s;
        this.a.bm = (this.a.ak & this.a.s);
        this.a.bm ^= this.a.aA;
        this.a.bm = (this.a.ac & (this.a.bm ^ -1));
        this.a.bm ^= this.a.aS;
        this.a.bm &= (this.a.M ^ -1);
        this.a.bm ^= this.a.aT;
        this.a.s = (this.a.ak & this.a.s);
        // aT is reassigned a third time, now to E ^ a; its previous value bm ^ ac was last read
        // when bm was finished just above, so this assignment cannot move earlier.
        this.a.aT = (this.a.E ^ this.a.a);
        this.a.s ^= this.a.aT;
        this.a.ap ^= this.a.s;
        this.a.ap &= (this.a.M ^ -1);
        this.a.aS = (this.a.ak & this.a.aT);
        this.a.aS ^= this.a.aA;
        this.a.aV = (this.a.ak & (this.a.aT ^ -1));
        this.a.aV ^= this.a.aA;
        // aA is rebuilt from ai, E, M and g; (ai & ~E) ^ ai leaves exactly ai & E, and the last
        // step keeps only the bits outside o.
        this.a.aA = (this.a.ai & (this.a.E ^ -1));
        this.a.aA ^= this.a.ai;
        this.a.aA &= this.a.M;
        this.a.aA ^= this.a.E;
        this.a.aA &= (this.a.g ^ -1);
        this.a.aA ^= this.a.E;
        this.a.aA = (this.a.o & (this.a.aA ^ -1));
        // bR is the bits of a outside E and is the common input for bO, aV and ao; ak & bR is
        // recomputed each time it is needed rather than kept in a field.
        this.a.bR = (this.a.a & (this.a.E ^ -1));
        this.a.bO = (this.a.ak & this.a.bR);
        this.a.ao = (this.a.ac & (this.a.bO ^ -1));
        this.a.ao ^= this.a.am;
        this.a.ao |= this.a.M;
        this.a.ao ^= this.a.bh;
        this.a.bO = (this.a.ac & this.a.bO);
        this.a.bO ^= this.a.aV;
        this.a.aV = (this.a.ak & this.a.bR);
        this.a.aV ^= this.a.aT;
        this.a.bL ^= this.a.aV;
        this.a.bL |= this.a.M;
        this.a.aV = (this.a.ak & this.a.bR);
        this.a.aV ^= this.a.bR;
        this.a.aV = (this.a.ac & this.a.aV);
        this.a.aV ^= this.a.s;
        // bA gathers its parts, is masked by U and XORed with ao, and the result is folded into
        // br; cf, ay and the new bA read br next, so they depend on this update.
        this.a.bA ^= this.a.aV;
        this.a.bA = (this.a.U & this.a.bA);
        this.a.bA ^= this.a.ao;
        this.a.br ^= this.a.bA;
        this.a.cf |= this.a.br;
        this.a.ay = (this.a.ay & (this.a.br ^ -1));
        this.a.bA = (this.a.br | this.a.cb);
        this.a.ao = (this.a.ac & this.a.bR);
        this.a.ao ^= this.a.bX;
        this.a.ao &= (this.a.M ^ -1);
        this.a.ao ^= this.a.bO;
        this.a.ao = (this.a.U & (this.a.ao ^ -1));
        this.a.ao ^= this.a.bm;
        // j takes in ao; the block down to the update of cc splits j against bE, bl and aL, with
        // bE & j and bE & ~j as the two halves held in ao.
        this.a.j ^= this.a.ao;
        this.a.ao = (this.a.j & this.a.bE);
        this.a.bm = (this.a.ao & (this.a.bl ^ -1));
        this.a.bO = (this.a.ao & (this.a.bl ^ -1));
        this.a.bH ^= this.a.ao;
        this.a.ao = (this.a.j & (this.a.bE ^ -1));
        this.a.bX = (this.a.ao & (this.a.bl ^ -1));
        this.a.bX ^= this.a.ao;
        this.a.aV = (this.a.ao ^ this.a.bl);
        this.a.s = (this.a.aL & (this.a.aV ^ -1));
        this.a.aT = (this.a.aL & this.a.aV);
        this.a.aT ^= this.a.bH;
        this.a.ao &= this.a.aL;
        this.a.ao ^= this.a.bX;
        // bX is bE ^ j; it is folded into bV, and bV is then split on aL into bh and am.
        this.a.bX = (this.a.bE ^ this.a.j);
        this.a.bH = (this.a.bX & (this.a.aL ^ -1));
        this.a.bV ^= this.a.bX;
        this.a.bh = (this.a.aL & this.a.bV);
        this.a.am = (this.a.aL & (this.a.bV ^ -1));
        this.a.am ^= this.a.j;
        // aw is bE | j and bu keeps its bits outside j, which is bE & ~j; with bE = 0110 and j =
        // 0011, aw = 0111 and bu = 0100.
        this.a.aw = (this.a.bE | this.a.j);
        this.a.bu = (this.a.aw & (this.a.j ^ -1));
        this.a.bN = (this.a.aL | this.a.bu);
        this.a.bN ^= this.a.aV;
        this.a.ci ^= this.a.bu;
        // ci & aL ^ j is saved into bu before ci itself is narrowed to its bits in aL; the save
        // must come first because the &= overwrites ci.
        this.a.bu = (this.a.ci & this.a.aL);
        this.a.bu ^= this.a.j;
        this.a.ci &= this.a.aL;
        this.a.bm ^= this.a.aw;
        this.a.ci ^= this.a.bm;
        this.a.aI ^= this.a.aw;
        this.a.aI = (this.a.aI & (this.a.aL ^ -1));
        this.a.bm = (this.a.j & (this.a.bl ^ -1));
        this.a.bm ^= this.a.bE;
        this.a.bm = (this.a.bm & (this.a.aL ^ -1));
        this.a.bm ^= this.a.bV;
        // bV is reused three times: as bE & ~j, then its bits outside bl XOR j go into cc, and
        // finally it becomes (aL | (j ^ bl)) ^ bX; the middle value is read only by cc.
        this.a.bV = (this.a.bE & (this.a.j ^ -1));
        this.a.bO ^= this.a.bV;
        this.a.s ^= this.a.bO;
        this.a.bO = (this.a.bV & (this.a.bl ^ -1));
        this.a.bO ^= this.a.aw;
        this.a.bh ^= this.a.bO;
        this.a.bH ^= this.a.bO;
        this.a.bV = (this.a.bV & (this.a.bl ^ -1));
        this.a.bV ^= this.a.j;
        this.a.cc ^= this.a.bV;
        this.a.bV = (this.a.j ^ this.a.bl);
        this.a.bV = (this.a.aL | this.a.bV);
        this.a.bV ^= this.a.bX;
        this.a.aQ ^= this.a.bR;
        this.a.aQ = (this.a.ac & this.a.aQ);
        this.a.aQ ^= this.a.aS;
        this.a.ap ^= this.a.aQ;
        // aQ is reassigned from bw, E, M and g; its previous value survives only inside ap, into
        // which it was XORed just before.
        this.a.aQ = (this.a.bw ^ this.a.E);
        this.a.aQ &= (this.a.M ^ -1);
        this.a.aQ ^= this.a.bw;
        this.a.aQ |= this.a.g;
        // bw becomes ai & ~E and is reused by an and aS; the old bw was consumed by aQ just above.
        this.a.bw = (this.a.ai & (this.a.E ^ -1));
        this.a.an ^= this.a.bw;
        this.a.an |= this.a.g;
        this.a.aS = (this.a.bw & this.a.M);
        this.a.aS ^= this.a.ch;
        this.a.aS |= this.a.g;
        this.a.aS ^= this.a.bw;
        this.a.aS = (this.a.o & this.a.aS);
        this.a.aS ^= this.a.bJ;
        // aS ends with H mixed in, and that value drives the next block: ci, bH, ch, bR, bX, by,
        // bO, bB, bI and bc are all split from aS against P, af and d.
        this.a.aS ^= this.a.H;
        this.a.ci = (this.a.ci & (this.a.aS ^ -1));
        this.a.ci ^= this.a.bH;
        // bH is aS & ~P; it first feeds bJ, then takes af by XOR and reaches n, and only then is
        // replaced by P | aS, so the three uses depend on this exact sequence.
        this.a.bH = (this.a.aS & (this.a.P ^ -1));
        this.a.bJ = (this.a.af & this.a.bH);
        this.a.bH ^= this.a.af;
        // n is XORed, not assigned, so the value n held when the method began still affects it
        // here; the value written to n at the end of a call therefore carries into the next call.
        this.a.n ^= this.a.bH;
        this.a.cc |= this.a.aS;
        this.a.bH = (this.a.P | this.a.aS);
        this.a.bw = (this.a.af & (this.a.bH ^ -1));
        this.a.bw ^= this.a.aS;
        this.a.bw = (this.a.bw & this.a.d);
        this.a.ch = (this.a.af & this.a.bH);
        this.a.bR = (this.a.af & (this.a.bH ^ -1));
        // bX reads by before by is overwritten with bH & ~aS two lines later.
        this.a.bX = (this.a.d & (this.a.bR ^ -1));
        this.a.bX ^= this.a.by;
        this.a.by = (this.a.bH & (this.a.aS ^ -1));
        this.a.bO = (this.a.bH ^ this.a.af);
        this.a.aw = (this.a.d | this.a.bO);
        // bB = bH ^ bB mixes in the previous bB; it reaches bw before being replaced by aS & P.
        this.a.bB = (this.a.bH ^ this.a.bB);
        this.a.bw ^= this.a.bB;
        this.a.bB = (this.a.aS & this.a.P);
        this.a.aV = (this.a.d | this.a.bB);
        this.a.aW = (this.a.bB ^ this.a.af);
        this.a.aW ^= this.a.d;
        // bI is aS outside aS & P, which is aS & ~P; it is folded into bJ, au and bU before bI
        // itself is reset to d & ~bU.
        this.a.bI = (this.a.aS & (this.a.bB ^ -1));
        this.a.bJ ^= this.a.bI;
        this.a.au ^= this.a.bI;
        this.a.au |= this.a.d;
        this.a.au ^= this.a.af;
        this.a.bU ^= this.a.bI;
        this.a.bI = (this.a.d & (this.a.bU ^ -1));
        // bc = P ^ aS; bZ, bU and bc each start from af & bc or af & ~bc. bZ reads bU before bU is
        // reassigned, so these lines cannot be reordered.
        this.a.bc = (this.a.P ^ this.a.aS);
        this.a.ch ^= this.a.bc;
        this.a.ch |= this.a.d;
        this.a.bZ = (this.a.af & this.a.bc);
        this.a.bZ ^= this.a.bB;
        this.a.bZ = (this.a.bZ & (this.a.d ^ -1));
        this.a.bZ ^= this.a.bU;
        this.a.bU = (this.a.af & this.a.bc);
        this.a.bU ^= this.a.by;
        this.a.bU = (this.a.d & (this.a.bU ^ -1));
        this.a.bc = (this.a.af & (this.a.bc ^ -1));
        this.a.bc ^= this.a.bH;
        this.a.bc |= this.a.d;
        this.a.bc ^= this.a.bR;
        this.a.aB ^= this.a.aS;
        this.a.ch ^= this.a.aB;
        this.a.bx ^= this.a.aB;
        // bu, s, am, bh and aI are each ORed with or cleared of aS before their second part is
        // XORed in, so they use the aS built above.
        this.a.bu |= this.a.aS;
        this.a.bu ^= this.a.ao;
        this.a.ao = (this.a.d & (this.a.aS ^ -1));
        this.a.ao ^= this.a.bJ;
        this.a.s = (this.a.s & (this.a.aS ^ -1));
        this.a.s ^= this.a.aT;
        this.a.am = (this.a.am & (this.a.aS ^ -1));
        this.a.am ^= this.a.bV;
        this.a.bV = (this.a.af & (this.a.aS ^ -1));
        this.a.bV ^= this.a.aS;
        this.a.bU ^= this.a.bV;
        this.a.bV |= this.a.d;
        this.a.bh = (this.a.bh & (this.a.aS ^ -1));
        this.a.bh ^= this.a.bm;
        this.a.aI |= this.a.aS;
        this.a.aI ^= this.a.bN;
        // bN, ah, at and ax now work on E with ax, be, ce and M; ah is assigned from bN & M, so
        // its earlier content is discarded.
        this.a.bN = (this.a.ax & (this.a.E ^ -1));
        this.a.bN ^= this.a.ah;
        this.a.ah = (this.a.bN & this.a.M);
        this.a.at ^= this.a.bN;
        this.a.bN = (this.a.be & (this.a.E ^ -1));
        this.a.bN ^= this.a.ce;
        this.a.ah ^= this.a.bN;
        this.a.ah |= this.a.g;
        this.a.ax = (this.a.ax & (this.a.E ^ -1));
        this.a.ax ^= this.a.be;
        this.a.ax &= this.a.M;
        // ce is replaced by E ^ ak; its old value was last used when bN was built just above.
        this.a.ce = (this.a.E ^ this.a.ak);
        this.a.cg ^= this.a.ce;
        this.a.bL ^= this.a.cg;
        this.a.aJ ^= this.a.ce;
        this.a.bk ^= this.a.aJ;
        this.a.bk = (this.a.U & (this.a.bk ^ -1));
        this.a.bk ^= this.a.ap;
        // l takes in bk, which now holds the masked mix of bk, aJ, U and ap; bk is then reused as
        // (E | ai) ^ aO.
        this.a.l ^= this.a.bk;
        this.a.bk = (this.a.E | this.a.ai);
        this.a.bk ^= this.a.aO;
        this.a.ar ^= this.a.bk;
        this.a.ax ^= this.a.bk;
        this.a.ah ^= this.a.ax;
        // ax is rebuilt from E | ai and w, and finally keeps only the bits outside o.
        this.a.ax = (this.a.E | this.a.ai);
        this.a.ax ^= this.a.w;
        this.a.ax &= (this.a.M ^ -1);
        this.a.ax |= this.a.g;
        this.a.ax ^= this.a.ar;
        this.a.ax = (this.a.o & (this.a.ax ^ -1));
        this.a.ar = (this.a.E | this.a.be);
        this.a.ar &= this.a.M;
        this.a.ar ^= this.a.bN;
        this.a.aQ ^= this.a.ar;
        this.a.aA ^= this.a.aQ;
        // D takes in aA, and the block after it splits T and D: T & D, T & ~D, D & ~T and T | D
        // feed aR, bj, av, bg, aQ, ar and bN.
        this.a.D ^= this.a.aA;
        this.a.aA = (this.a.T ^ this.a.D);
        this.a.aR |= this.a.D;
        this.a.aR ^= this.a.av;
        this.a.av = (this.a.aR & (this.a.br ^ -1));
        this.a.aR = (this.a.br & (this.a.aR ^ -1));
        this.a.bj = (this.a.bj & (this.a.D ^ -1));
        this.a.bj ^= this.a.bg;
        this.a.av ^= this.a.bj;
        this.a.I ^= this.a.av;
        this.a.aR ^= this.a.bj;
        this.a.bT ^= this.a.aR;
        // bP follows the same split on br as aR, and its two halves reach ak and aa through bd.
        this.a.bP &= (this.a.D ^ -1);
        this.a.bP ^= this.a.aH;
        this.a.aH = (this.a.bP & (this.a.br ^ -1));
        this.a.bP = (this.a.br & (this.a.bP ^ -1));
        this.a.aR = (this.a.T & (this.a.D ^ -1));
        this.a.bj = (this.a.aR & (this.a.L ^ -1));
        this.a.av = (this.a.aR & (this.a.L ^ -1));
        this.a.bg = (this.a.T & this.a.D);
        this.a.aQ = (this.a.D & (this.a.bg ^ -1));
        this.a.ar = (this.a.L | this.a.aQ);
        // (D | T) & ~D leaves T & ~D; with T = 0110 and D = 0011 this gives 0100.
        this.a.bN = (this.a.D | this.a.T);
        this.a.bN &= (this.a.D ^ -1);
        this.a.bd |= this.a.D;
        this.a.bd ^= this.a.bq;
        this.a.aH ^= this.a.bd;
        this.a.ak ^= this.a.aH;
        this.a.bP ^= this.a.bd;
        this.a.aa ^= this.a.bP;
        this.a.bP = (this.a.D & (this.a.T ^ -1));
        // bs takes in E, then aq is built from it and masked by U before reaching aj; aj then
        // drives the next block with p, x, F and h.
        this.a.bs ^= this.a.E;
        this.a.aq ^= this.a.bs;
        this.a.aq &= (this.a.M ^ -1);
        this.a.aq ^= this.a.bW;
        this.a.aq = (this.a.U & this.a.aq);
        this.a.aq ^= this.a.bL;
        this.a.aj ^= this.a.aq;
        this.a.aq = (this.a.F | this.a.aj);
        // p & ~aj is computed here under bL and bW, and again under cg, bK and bJ below; each copy
        // is then combined differently.
        this.a.bL = (this.a.p & (this.a.aj ^ -1));
        this.a.bW = (this.a.p & (this.a.aj ^ -1));
        this.a.bs = (this.a.p & this.a.aj);
        this.a.bs = (this.a.F & (this.a.bs ^ -1));
        this.a.bD ^= this.a.aj;
        // bd is aj & ~x and bq is aj & ~bd, which equals aj & x; both are read before bd is
        // reassigned to p & aj.
        this.a.bd = (this.a.aj & (this.a.x ^ -1));
        this.a.aH = (this.a.p & this.a.bd);
        this.a.bq = (this.a.aj & (this.a.bd ^ -1));
        this.a.bk = (this.a.F & (this.a.bq ^ -1));
        this.a.aO = (this.a.p & (this.a.bd ^ -1));
        this.a.aO ^= this.a.bd;
        this.a.ap = (this.a.aj & this.a.x);
        this.a.aJ = (this.a.ap ^ this.a.p);
        this.a.aq ^= this.a.aJ;
        this.a.aJ &= this.a.F;
        this.a.ce = (this.a.p & this.a.aj);
        this.a.cg = (this.a.p & (this.a.aj ^ -1));
        this.a.cg = (this.a.cg & this.a.F);
        this.a.cg ^= this.a.bK;
        // cg keeps only the bits outside h, whereas bJ, bm, aT and aq are masked to the bits
        // inside h.
        this.a.cg = (this.a.h & (this.a.cg ^ -1));
        this.a.bK = (this.a.p & (this.a.aj ^ -1));
        this.a.bK ^= this.a.bd;
        this.a.bd = (this.a.p & this.a.aj);
        this.a.bd ^= this.a.ap;
        this.a.bm = (this.a.bd & this.a.F);
        this.a.aT = (this.a.bd & (this.a.F ^ -1));
        this.a.aT ^= this.a.bd;
        this.a.aT = (this.a.h & this.a.aT);
        // aT is ORed with N, bs is ORed with N, and aq and bJ are cleared of N; all of these read
        // N before N itself is updated later in the call.
        this.a.aT |= this.a.N;
        this.a.bd = (this.a.p & this.a.aj);
        this.a.bJ = (this.a.p & (this.a.aj ^ -1));
        this.a.bJ ^= this.a.ap;
        this.a.bJ &= this.a.F;
        this.a.bJ ^= this.a.bD;
        this.a.bJ = (this.a.h & this.a.bJ);
        this.a.bD = (this.a.x ^ this.a.aj);
        this.a.bd ^= this.a.bD;
        this.a.bd = (this.a.bd & (this.a.F ^ -1));
        this.a.bd ^= this.a.bK;
        this.a.ap = (this.a.p & (this.a.bD ^ -1));
        this.a.ap = (this.a.ap & this.a.F);
        this.a.bL ^= this.a.bD;
        this.a.bm ^= this.a.bL;
        this.a.bm = (this.a.h & this.a.bm);
        this.a.bm ^= this.a.aq;
        this.a.aJ ^= this.a.bD;
        this.a.bG ^= this.a.aJ;
        this.a.aJ = (this.a.aj & (this.a.bg ^ -1));
        this.a.bD = (this.a.x & (this.a.aj ^ -1));
        this.a.aq = (this.a.F & (this.a.bD ^ -1));
        this.a.aq ^= this.a.bK;
        this.a.aq = (this.a.h & this.a.aq);
        this.a.bW ^= this.a.bD;
        this.a.bK = (this.a.F & (this.a.bW ^ -1));
        this.a.bK ^= this.a.bq;
        this.a.aq ^= this.a.bK;
        this.a.aq = (this.a.aq & (this.a.N ^ -1));
        this.a.aq ^= this.a.bm;
        // Y, bs, ac and G each receive one finished value from this block; ac changes here, so
        // every later read of ac sees the new value.
        this.a.Y ^= this.a.aq;
        this.a.bW = (this.a.F & (this.a.bW ^ -1));
        this.a.bW ^= this.a.aO;
        this.a.cg ^= this.a.bW;
        this.a.bW = (this.a.bD | this.a.aj);
        this.a.ce ^= this.a.bW;
        this.a.bs ^= this.a.ce;
        this.a.bs = (this.a.h & this.a.bs);
        this.a.bs ^= this.a.bk;
        this.a.bs |= this.a.N;
        this.a.bs ^= this.a.bG;
        this.a.bs ^= this.a.C;
        this.a.aH ^= this.a.bW;
        this.a.ap ^= this.a.aH;
        this.a.bJ ^= this.a.ap;
        this.a.bJ = (this.a.bJ & (this.a.N ^ -1));
        this.a.bJ ^= this.a.cg;
        this.a.ac ^= this.a.bJ;
        this.a.bJ = (this.a.p & this.a.bD);
        this.a.bJ ^= this.a.bD;
        this.a.bJ = (this.a.h & (this.a.bJ ^ -1));
        this.a.bJ ^= this.a.bd;
        this.a.aT ^= this.a.bJ;
        this.a.G ^= this.a.aT;
        // be is rebuilt from be, E, ai, M, g and at, then folded into ax and from there into ad; W
        // and aN are then cut against the new ad.
        this.a.be = (this.a.be & (this.a.E ^ -1));
        this.a.be ^= this.a.ai;
        this.a.be &= this.a.M;
        this.a.be |= this.a.g;
        this.a.be ^= this.a.at;
        this.a.ax ^= this.a.be;
        this.a.ad ^= this.a.ax;
        this.a.W &= (this.a.ad ^ -1);
        this.a.aN = (this.a.ad & (this.a.aN ^ -1));
        this.a.ax = (this.a.E | this.a.ai);
        this.a.ax = (this.a.M & (this.a.ax ^ -1));
        this.a.an ^= this.a.ax;
        this.a.an = (this.a.o & this.a.an);
        this.a.an ^= this.a.ah;
        // Z takes in an and passes straight into bM; the following block splits Z against f, B and
        // br into be, at, aT, bd, bD, an, cb and others.
        this.a.Z ^= this.a.an;
        this.a.bM ^= this.a.Z;
        this.a.an = (this.a.f | this.a.Z);
        this.a.ah = (this.a.B | this.a.an);
        this.a.ah |= this.a.br;
        this.a.an = (this.a.B | this.a.an);
        // ax = Z & ~f and bJ = Z & ~ax, which is Z & f; with Z = 1110 and f = 0110, ax = 1000 and
        // bJ = 0110.
        this.a.ax = (this.a.Z & (this.a.f ^ -1));
        this.a.be = (this.a.ax & (this.a.B ^ -1));
        this.a.at = (this.a.ax & (this.a.br ^ -1));
        this.a.aT = (this.a.ax ^ this.a.B);
        this.a.aT ^= this.a.br;
        this.a.bJ = (this.a.Z & (this.a.ax ^ -1));
        this.a.bd = (this.a.br | this.a.bJ);
        this.a.bd ^= this.a.Z;
        this.a.bD = (this.a.bJ ^ this.a.B);
        this.a.bD = (this.a.bD & (this.a.br ^ -1));
        // bD takes in the old cb before cb is reassigned to B | ax below; moving those lines would
        // change bD.
        this.a.bD ^= this.a.cb;
        this.a.an ^= this.a.bJ;
        this.a.an = (this.a.an & (this.a.br ^ -1));
        this.a.an ^= this.a.Z;
        this.a.bJ = (this.a.ax & (this.a.B ^ -1));
        this.a.cb = (this.a.B | this.a.ax);
        this.a.ay ^= this.a.cb;
        this.a.cb = (this.a.Z & (this.a.B ^ -1));
        this.a.cg = (this.a.Z & this.a.f);
        this.a.ap = (this.a.f ^ this.a.Z);
        this.a.aH = (this.a.ap & (this.a.B ^ -1));
        this.a.aH ^= this.a.cg;
        this.a.cf ^= this.a.aH;
        this.a.aH = (this.a.ap & (this.a.B ^ -1));
        this.a.aH ^= this.a.ax;
        this.a.cb ^= this.a.ap;
        this.a.cb |= this.a.br;
        // ax switches to f & ~Z; its earlier value was last read by aH.
        this.a.ax = (this.a.f & (this.a.Z ^ -1));
        this.a.cg = (this.a.B | this.a.ax);
        this.a.cg ^= this.a.ap;
        this.a.cb ^= this.a.cg;
        this.a.cg = (this.a.B | this.a.ax);
        this.a.cg ^= this.a.f;
        this.a.bW = (this.a.br | this.a.cg);
        this.a.at ^= this.a.cg;
        // cg = ax | Z equals f | Z, since ax now holds f & ~Z.
        this.a.cg = (this.a.ax | this.a.Z);
        this.a.bG = (this.a.cg & (this.a.B ^ -1));
        this.a.bA ^= this.a.bG;
        this.a.ah ^= this.a.bG;
        this.a.bG = (this.a.cg & (this.a.B ^ -1));
        this.a.bG ^= this.a.Z;
        this.a.bW ^= this.a.bG;
        this.a.bG = (this.a.cg & (this.a.B ^ -1));
        this.a.bG ^= this.a.ap;
        this.a.bG |= this.a.br;
        this.a.bJ ^= this.a.cg;
        this.a.bG ^= this.a.bJ;
        this.a.bJ = (this.a.ax & (this.a.B ^ -1));
        this.a.bJ ^= this.a.ap;
        this.a.bJ |= this.a.br;
        this.a.bJ ^= this.a.bM;
        this.a.be ^= this.a.ax;
        this.a.be ^= this.a.br;
        // b, z and H each start by masking against their own previous values, so state from before
        // this call enters here; z then feeds aC, which passes into m.
        this.a.b = (this.a.r & (this.a.b ^ -1));
        this.a.z = (this.a.b & (this.a.z ^ -1));
        this.a.z = (this.a.H & (this.a.z ^ -1));
        this.a.aC ^= this.a.z;
        this.a.aC |= this.a.al;
        this.a.aC ^= this.a.aZ;
        this.a.m ^= this.a.aC;
        // With m updated, aC, aZ, z, H, b, as and r are rebuilt from m against aX, K, e, u, bi, bQ
        // and C; several of them are set, used once and reassigned within a few lines.
        this.a.aC = (this.a.m & (this.a.aX ^ -1));
        this.a.aC &= (this.a.K ^ -1);
        this.a.aZ = (this.a.m & this.a.e);
        this.a.aZ ^= this.a.u;
        this.a.z = (this.a.e ^ this.a.m);
        this.a.H = (this.a.m & (this.a.bi ^ -1));
        this.a.H ^= this.a.bi;
        this.a.H |= this.a.K;
        this.a.b = (this.a.m & this.a.e);
        this.a.b ^= this.a.as;
        this.a.as = (this.a.m & (this.a.bQ ^ -1));
        this.a.as ^= this.a.bi;
        this.a.r = (this.a.as | this.a.K);
        this.a.r ^= this.a.z;
        this.a.as |= this.a.K;
        this.a.as ^= this.a.b;
        this.a.as |= this.a.C;
        this.a.b = (this.a.m & (this.a.u ^ -1));
        this.a.b ^= this.a.aU;
        this.a.H ^= this.a.b;
        this.a.ba = (this.a.m & this.a.ba);
        this.a.ba |= this.a.K;
        this.a.b = (this.a.m & (this.a.e ^ -1));
        this.a.b ^= this.a.bQ;
        this.a.ba ^= this.a.b;
        this.a.as ^= this.a.ba;
        // bz = m & ~bz reads the previous bz before taking aX and flowing into aC.
        this.a.bz = (this.a.m & (this.a.bz ^ -1));
        this.a.bz ^= this.a.aX;
        this.a.aC ^= this.a.bz;
        this.a.bz = (this.a.m & (this.a.bQ ^ -1));
        this.a.bz &= (this.a.K ^ -1);
        this.a.bz ^= this.a.aZ;
        this.a.bz &= (this.a.C ^ -1);
        this.a.bz ^= this.a.r;
        // bQ becomes (m & bQ) ^ bi and passes into az, which, after C and H, produces the next H
        // through ag.
        this.a.bQ = (this.a.m & this.a.bQ);
        this.a.bQ ^= this.a.bi;
        this.a.az ^= this.a.bQ;
        this.a.az |= this.a.C;
        this.a.az ^= this.a.H;
        this.a.H = (this.a.ag & (this.a.az ^ -1));
        this.a.H ^= this.a.as;
        // al takes in H; from here F, N and ad split al into the temporaries H, bi, r, aZ, aX, ba,
        // b, aU, z, bM and ap.
        this.a.al ^= this.a.H;
        this.a.H = (this.a.F & (this.a.al ^ -1));
        this.a.bi = (this.a.N & (this.a.H ^ -1));
        this.a.r = (this.a.H ^ this.a.N);
        this.a.r &= (this.a.ad ^ -1);
        this.a.aZ = (this.a.N & this.a.H);
        this.a.aZ &= (this.a.ad ^ -1);
        this.a.aZ ^= this.a.H;
        this.a.aX = (this.a.F & (this.a.H ^ -1));
        this.a.ba = (this.a.N & (this.a.aX ^ -1));
        this.a.ba ^= this.a.aX;
        this.a.aX = (this.a.N & (this.a.aX ^ -1));
        this.a.aX |= this.a.ad;
        this.a.b = (this.a.N & (this.a.H ^ -1));
        // aU = al ^ F is read for z, bM, ap and bi before it is narrowed to N & ~aU.
        this.a.aU = (this.a.al ^ this.a.F);
        this.a.z = (this.a.N & this.a.aU);
        this.a.z ^= this.a.H;
        this.a.bM = (this.a.N & this.a.aU);
        this.a.ap = (this.a.aU ^ this.a.N);
        this.a.ap &= (this.a.ad ^ -1);
        this.a.bi ^= this.a.aU;
        this.a.aX ^= this.a.bi;
        this.a.aU = (this.a.N & (this.a.aU ^ -1));
        this.a.aU ^= this.a.H;
        this.a.W ^= this.a.aU;
        this.a.W = (this.a.V & (this.a.W ^ -1));
        this.a.aU = (this.a.al & this.a.F);
        this.a.aU = (this.a.N & this.a.aU);
        this.a.aU ^= this.a.F;
        this.a.aU |= this.a.ad;
        this.a.H = (this.a.N & (this.a.al ^ -1));
        this.a.aU ^= this.a.H;
        // bu = al & ~bu reads the bu built earlier from ci, aL, j and aS; the result reaches m, so
        // m changes a second time in this call.
        this.a.bu = (this.a.al & (this.a.bu ^ -1));
        this.a.bu ^= this.a.am;
        this.a.m ^= this.a.bu;
        this.a.ci &= (this.a.al ^ -1);
        this.a.ci ^= this.a.aI;
        // E takes in ci; every read of E after this point sees the new value, including bm, ap,
        // aq, b and W built from E and ai below.
        this.a.E ^= this.a.ci;
        this.a.ci = (this.a.al | this.a.F);
        this.a.bo ^= this.a.ci;
        this.a.bu = (this.a.ad & (this.a.bo ^ -1));
        this.a.bu ^= this.a.ba;
        this.a.bu = (this.a.V & (this.a.bu ^ -1));
        this.a.bo |= this.a.ad;
        this.a.am = (this.a.ad & (this.a.ci ^ -1));
        this.a.am ^= this.a.bi;
        this.a.am = (this.a.V & this.a.am);
        this.a.bi = (this.a.N & this.a.al);
        this.a.bh = (this.a.al & (this.a.bh ^ -1));
        this.a.bh ^= this.a.aI;
        this.a.A ^= this.a.bh;
        this.a.bh = (this.a.Y & this.a.A);
        this.a.aI = (this.a.I ^ this.a.A);
        this.a.H = (this.a.I & this.a.A);
        this.a.cg = (this.a.I & (this.a.A ^ -1));
        this.a.bk = (this.a.A | this.a.cg);
        this.a.ce = (this.a.A & (this.a.I ^ -1));
        this.a.aO = (this.a.A | this.a.I);
        this.a.aq = (this.a.N & (this.a.al ^ -1));
        this.a.aq ^= this.a.al;
        this.a.bm = (this.a.aq & (this.a.ad ^ -1));
        // cc = al & cc keeps part of the cc built earlier from j, bl and aS, then s is added and
        // the result reaches O.
        this.a.cc = (this.a.al & this.a.cc);
        this.a.cc ^= this.a.s;
        this.a.O ^= this.a.cc;
        this.a.bt ^= this.a.al;
        this.a.aN ^= this.a.bt;
        this.a.ap ^= this.a.bt;
        this.a.ap = (this.a.V & this.a.ap);
        this.a.ap ^= this.a.aN;
        this.a.aN = (this.a.al & (this.a.F ^ -1));
        this.a.bM ^= this.a.aN;
        this.a.r ^= this.a.bM;
        this.a.W ^= this.a.r;
        this.a.bv ^= this.a.aN;
        this.a.bv = (this.a.bv & (this.a.ad ^ -1));
        this.a.bv ^= this.a.z;
        this.a.bv = (this.a.V & this.a.bv);
        this.a.bv ^= this.a.aZ;
        // bv is ORed with aL, XORed with bi and folded into i, and is then reused, built from N
        // and aN, for bu.
        this.a.bv = (this.a.aL | this.a.bv);
        this.a.bi ^= this.a.aN;
        this.a.bi = (this.a.V & (this.a.bi ^ -1));
        this.a.bi ^= this.a.aX;
        this.a.bv ^= this.a.bi;
        this.a.i ^= this.a.bv;
        this.a.bv = (this.a.N & this.a.aN);
        this.a.bv ^= this.a.aN;
        this.a.bv = (this.a.bv & (this.a.ad ^ -1));
        this.a.bv ^= this.a.ci;
        this.a.bu ^= this.a.bv;
        this.a.bu = (this.a.bu & (this.a.aL ^ -1));
        this.a.bu ^= this.a.W;
        this.a.bu ^= this.a.ag;
        this.a.b ^= this.a.aN;
        this.a.bm ^= this.a.b;
        this.a.am ^= this.a.bm;
        // aN becomes F | aN; bm is built from it, masked by V and ORed with aL before reaching ai.
        this.a.aN = (this.a.F | this.a.aN);
        this.a.bm = (this.a.aN ^ this.a.N);
        this.a.bm = (this.a.bm & (this.a.ad ^ -1));
        this.a.bm ^= this.a.aq;
        this.a.bm = (this.a.V & (this.a.bm ^ -1));
        this.a.bm ^= this.a.aU;
        this.a.bm = (this.a.aL | this.a.bm);
        this.a.bm ^= this.a.ap;
        // ai changes here; bm, ap, aU, aq, b and W below are all split from the new ai against E
        // or bs, so they must follow this update.
        this.a.ai ^= this.a.bm;
        this.a.bm = (this.a.E | this.a.ai);
        this.a.bm ^= this.a.ai;
        this.a.ap = (this.a.ai & (this.a.E ^ -1));
        this.a.aU = (this.a.ai & (this.a.bs ^ -1));
        this.a.aq = (this.a.ai & (this.a.E ^ -1));
        this.a.b = (this.a.E | this.a.ai);
        this.a.W = (this.a.ai & (this.a.E ^ -1));
        // aN = N & aN takes in ci and is used twice: directly in bo, and ORed with ad after V has
        // masked bo; bo finally reaches k.
        this.a.aN = (this.a.N & this.a.aN);
        this.a.aN ^= this.a.ci;
        this.a.bo ^= this.a.aN;
        this.a.bo = (this.a.V & this.a.bo);
        this.a.aN = (this.a.ad | this.a.aN);
        this.a.aN ^= this.a.ba;
        this.a.bo ^= this.a.aN;
        this.a.bo = (this.a.bo & (this.a.aL ^ -1));
        this.a.bo ^= this.a.am;
        this.a.k ^= this.a.bo;
        // az = az & ~ag reads az from earlier in the call, adds as and reaches ab; ab then splits
        // against D, T, bg, bP, aA and L.
        this.a.az = (this.a.az & (this.a.ag ^ -1));
        this.a.az ^= this.a.as;
        this.a.ab ^= this.a.az;
        this.a.az = (this.a.D ^ this.a.ab);
        this.a.az = (this.a.az & (this.a.L ^ -1));
        this.a.as = (this.a.ab & this.a.bg);
        this.a.as = (this.a.as & (this.a.L ^ -1));
        this.a.bo = (this.a.ab & this.a.bP);
        this.a.bo ^= this.a.aA;
        this.a.bo = (this.a.bo & (this.a.L ^ -1));
        this.a.am = (this.a.ab & this.a.aA);
        this.a.am ^= this.a.aA;
        this.a.aN = (this.a.ab & (this.a.D ^ -1));
        this.a.aN = (this.a.aN & this.a.L);
        this.a.ba = (this.a.ab & (this.a.T ^ -1));
        this.a.bj ^= this.a.ba;
        this.a.bj = (this.a.aj & this.a.bj);
        this.a.ba = (this.a.ab & (this.a.T ^ -1));
        this.a.ba ^= this.a.aQ;
        this.a.bo ^= this.a.ba;
        this.a.bj ^= this.a.bo;
        this.a.bj |= this.a.h;
        this.a.bo = (this.a.aR ^ this.a.ab);
        this.a.bo ^= this.a.L;
        this.a.ba = (this.a.ab & (this.a.D ^ -1));
        this.a.ba ^= this.a.D;
        this.a.ci = (this.a.ba & (this.a.L ^ -1));
        this.a.ci ^= this.a.aA;
        this.a.ba |= this.a.L;
        this.a.ba ^= this.a.ab;
        this.a.ba = (this.a.aj & this.a.ba);
        this.a.ba ^= this.a.ci;
        this.a.bj ^= this.a.ba;
        // c takes in bj; bj, ba and bv below all start as c & ~bT and differ only in how they are
        // used next.
        this.a.c ^= this.a.bj;
        this.a.bj = (this.a.c & (this.a.bT ^ -1));
        this.a.ba = (this.a.c & (this.a.bT ^ -1));
        this.a.ci = (this.a.cg & this.a.c);
        this.a.ci |= this.a.k;
        this.a.bv = (this.a.c & (this.a.bT ^ -1));
        this.a.bv ^= this.a.c;
        this.a.bi = (this.a.aI & (this.a.c ^ -1));
        this.a.aX = (this.a.c & (this.a.ce ^ -1));
        this.a.aX &= (this.a.k ^ -1);
        this.a.aZ = (this.a.ab & (this.a.D ^ -1));
        this.a.aZ ^= this.a.bg;
        this.a.av ^= this.a.aZ;
        this.a.av = (this.a.aj & this.a.av);
        this.a.aZ = (this.a.ab & this.a.bg);
        this.a.aZ ^= this.a.aA;
        this.a.z = (this.a.ab & this.a.T);
        this.a.aN ^= this.a.z;
        this.a.aN = (this.a.aj & this.a.aN);
        this.a.aN ^= this.a.as;
        this.a.aN = (this.a.h | this.a.aN);
        this.a.z |= this.a.L;
        this.a.z ^= this.a.am;
        this.a.av ^= this.a.z;
        this.a.aR = (this.a.ab & this.a.aR);
        this.a.aR ^= this.a.D;
        this.a.ar ^= this.a.aR;
        this.a.ar = (this.a.aj & (this.a.ar ^ -1));
        this.a.bP ^= this.a.ab;
        this.a.aR = (this.a.ab & (this.a.bg ^ -1));
        this.a.aR = (this.a.bN ^ this.a.aR);
        this.a.aR = (this.a.L & (this.a.aR ^ -1));
        this.a.aR ^= this.a.aZ;
        this.a.aJ ^= this.a.aR;
        this.a.aN ^= this.a.aJ;
        // e takes in aN, and this block splits e and A with Y into many temporaries; bN = e & ~A
        // and z = e & ~bN, which is e & A.
        this.a.e ^= this.a.aN;
        this.a.aN = (this.a.m & this.a.e);
        this.a.aJ = (this.a.e & this.a.A);
        this.a.aR = (this.a.Y & this.a.aJ);
        this.a.bh ^= this.a.aJ;
        this.a.bN = (this.a.e & (this.a.A ^ -1));
        this.a.z = (this.a.e & (this.a.bN ^ -1));
        this.a.am = (this.a.Y & (this.a.z ^ -1));
        this.a.as = (this.a.Y & (this.a.bN ^ -1));
        this.a.r = (this.a.Y & this.a.bN);
        this.a.bM = (this.a.Y & this.a.bN);
        this.a.bt = (this.a.Y & this.a.bN);
        this.a.bt ^= this.a.A;
        this.a.aR ^= this.a.bN;
        this.a.cc = (this.a.Y & this.a.bN);
        this.a.bN = (this.a.Y & (this.a.bN ^ -1));
        this.a.bN ^= this.a.A;
        this.a.s = (this.a.Y & (this.a.e ^ -1));
        this.a.s ^= this.a.e;
        this.a.bK = (this.a.A ^ this.a.e);
        this.a.as ^= this.a.bK;
        this.a.bq = (this.a.Y & (this.a.bK ^ -1));
        this.a.bq ^= this.a.aJ;
        this.a.aJ = (this.a.Y & this.a.bK);
        this.a.aJ ^= this.a.z;
        this.a.z = (this.a.A | this.a.e);
        this.a.cc ^= this.a.z;
        this.a.am ^= this.a.z;
        this.a.bL = (this.a.Y & (this.a.e ^ -1));
        this.a.bL ^= this.a.bK;
        this.a.aB = (this.a.Y & (this.a.e ^ -1));
        this.a.aB ^= this.a.z;
        // z switches to A & ~e, so bH = z | e is A | e.
        this.a.z = (this.a.A & (this.a.e ^ -1));
        this.a.bR = (this.a.Y & this.a.z);
        this.a.bM ^= this.a.z;
        this.a.bH = (this.a.z | this.a.e);
        this.a.by = (this.a.Y & this.a.bH);
        this.a.by ^= this.a.bK;
        this.a.bB = (this.a.Y & this.a.bH);
        this.a.bB ^= this.a.A;
        // bY is built from ab, aQ, aA, L and aZ and is absorbed into ar, which is cleared of h
        // bits and XORed with av before reaching q.
        this.a.bY = (this.a.ab & (this.a.aQ ^ -1));
        this.a.bY ^= this.a.aA;
        this.a.bY |= this.a.L;
        this.a.bY ^= this.a.aZ;
        this.a.ar ^= this.a.bY;
        this.a.ar = (this.a.ar & (this.a.h ^ -1));
        this.a.ar ^= this.a.av;
        this.a.q ^= this.a.ar;
        // q and G are split into ar, av, bY and aZ; (q & ~G) ^ G equals q | G.
        this.a.ar = (this.a.q & (this.a.G ^ -1));
        this.a.ar ^= this.a.G;
        this.a.av = (this.a.q & (this.a.G ^ -1));
        this.a.bY = (this.a.G ^ this.a.q);
        this.a.aZ = (this.a.q & this.a.G);
        // aQ = ab & ~aQ reads the previous aQ; az, aQ and bo then combine into the value folded
        // into w.
        this.a.aQ = (this.a.ab & (this.a.aQ ^ -1));
        this.a.aQ ^= this.a.bg;
        this.a.az ^= this.a.aQ;
        this.a.aQ = (this.a.aj & (this.a.az ^ -1));
        this.a.aQ ^= this.a.bo;
        this.a.az = (this.a.aj & this.a.az);
        this.a.bo = (this.a.T ^ this.a.ab);
        this.a.bo = (this.a.bo & (this.a.L ^ -1));
        this.a.bo ^= this.a.bP;
        this.a.az ^= this.a.bo;
        this.a.az = (this.a.az & (this.a.h ^ -1));
        this.a.az ^= this.a.aQ;
        this.a.w ^= this.a.az;
        // w and ai are split against E: az = ai | w, bo = w & ai, aE = w ^ ai, and az later
        // becomes w & ~ai.
        this.a.az = (this.a.ai | this.a.w);
        this.a.W ^= this.a.az;
        this.a.aQ = (this.a.az & (this.a.ai ^ -1));
        this.a.aQ = (this.a.E | this.a.aQ);
        this.a.bo = (this.a.w & this.a.ai);
        this.a.bP = (this.a.E | this.a.bo);
        this.a.bP ^= this.a.az;
        this.a.bg = (this.a.E | this.a.bo);
        this.a.aA = (this.a.ai & (this.a.bo ^ -1));
        this.a.bC = (this.a.aA ^ this.a.E);
        this.a.aq ^= this.a.w;
        this.a.aE = (this.a.w ^ this.a.ai);
        this.a.aD = (this.a.E | this.a.aE);
        this.a.aD ^= this.a.bo;
        this.a.aY = (this.a.aE & (this.a.E ^ -1));
        this.a.aY ^= this.a.az;
        this.a.az = (this.a.w & (this.a.ai ^ -1));
        this.a.bg ^= this.a.az;
        this.a.ae = (this.a.az & (this.a.E ^ -1));
        this.a.ae ^= this.a.ai;
        this.a.bp = (this.a.az & (this.a.E ^ -1));
        this.a.az = (this.a.az & (this.a.E ^ -1));
        this.a.az ^= this.a.aE;
        // aK takes in bQ, is ORed with C and gets aC, then yields aC through ag and bz before X is
        // updated.
        this.a.aK ^= this.a.bQ;
        this.a.aK |= this.a.C;
        this.a.aK ^= this.a.aC;
        this.a.aC = (this.a.ag & (this.a.aK ^ -1));
        this.a.aC ^= this.a.bz;
        this.a.X ^= this.a.aC;
        // bI, au, bU, bO, aw and bZ are each ORed with or cleared of X, so they depend on the X
        // just updated; aw ends up in o.
        this.a.bI |= this.a.X;
        this.a.bI ^= this.a.aV;
        this.a.bI |= this.a.bE;
        this.a.au |= this.a.X;
        this.a.au ^= this.a.bx;
        this.a.bU |= this.a.X;
        this.a.bU ^= this.a.ao;
        this.a.bU = (this.a.bU & (this.a.bE ^ -1));
        this.a.bO = (this.a.bO & (this.a.X ^ -1));
        this.a.bO ^= this.a.aW;
        this.a.aw |= this.a.X;
        this.a.aw ^= this.a.bc;
        this.a.aw |= this.a.bE;
        this.a.aw ^= this.a.bO;
        this.a.o ^= this.a.aw;
        this.a.aw = (this.a.o | this.a.E);
        this.a.bO = (this.a.b & (this.a.o ^ -1));
        this.a.bZ |= this.a.X;
        this.a.bZ ^= this.a.ch;
        this.a.bI ^= this.a.bZ;
        // a takes in bI, and the ac and a splits below, with ac & ~a computed under bZ, ch, ao, bx
        // and aV, all use the new a.
        this.a.a ^= this.a.bI;
        this.a.bI = (this.a.G & (this.a.a ^ -1));
        this.a.bI = (this.a.i & (this.a.bI ^ -1));
        this.a.bZ = (this.a.ac & (this.a.a ^ -1));
        this.a.ch = (this.a.ac & (this.a.a ^ -1));
        this.a.bc = (this.a.ac & this.a.a);
        this.a.aW = (this.a.ac & this.a.a);
        this.a.aW = (this.a.E & (this.a.aW ^ -1));
        this.a.ao = (this.a.ac & (this.a.a ^ -1));
        this.a.av &= this.a.a;
        this.a.bY = (this.a.bY & (this.a.a ^ -1));
        this.a.bx = (this.a.ac & (this.a.a ^ -1));
        this.a.bx = (this.a.bx & this.a.E);
        this.a.aV = (this.a.ac & (this.a.a ^ -1));
        // n already holds its value from the start of the call XORed with bH; here it loses the X
        // bits before bX, bE and au are mixed in and it reaches K.
        this.a.n = (this.a.n & (this.a.X ^ -1));
        this.a.n ^= this.a.bX;
        this.a.n |= this.a.bE;
        this.a.n ^= this.a.au;
        this.a.K ^= this.a.n;
        this.a.bV &= (this.a.X ^ -1);
        this.a.bV ^= this.a.bw;
        this.a.bU ^= this.a.bV;
        // bb takes in bU; the block after it splits bb against ce, I, bk, aO, aI, A and c, with c
        // and k as the last masks.
        this.a.bb ^= this.a.bU;
        this.a.bU = (this.a.bb & this.a.ce);
        this.a.bU = (this.a.bU & (this.a.c ^ -1));
        this.a.bV = (this.a.ce ^ this.a.bb);
        this.a.bV |= this.a.c;
        // bw = (bb & I) ^ H uses H as set from I & A, before H is reassigned to bw & ~c.
        this.a.bw = (this.a.bb & this.a.I);
        this.a.bw = (this.a.H ^ this.a.bw);
        this.a.H = (this.a.bw & (this.a.c ^ -1));
        this.a.n = (this.a.bb & this.a.bk);
        this.a.n |= this.a.c;
        this.a.au = (this.a.bb & (this.a.aO ^ -1));
        this.a.au ^= this.a.aI;
        this.a.bi ^= this.a.au;
        this.a.bi = (this.a.bi & (this.a.k ^ -1));
        this.a.bi ^= this.a.bU;
        this.a.bU = (this.a.bb & (this.a.I ^ -1));
        this.a.bU ^= this.a.aI;
        this.a.n ^= this.a.bU;
        this.a.bU = (this.a.bb & this.a.I);
        this.a.bU ^= this.a.I;
        this.a.bU |= this.a.c;
        this.a.cg = (this.a.bb & this.a.cg);
        this.a.bV ^= this.a.cg;
        this.a.bV |= this.a.k;
        this.a.cg = (this.a.bb & this.a.I);
        this.a.cg ^= this.a.ce;
        this.a.cg = (this.a.cg & (this.a.c ^ -1));
        this.a.cg ^= this.a.bw;
        this.a.cg = (this.a.cg & (this.a.k ^ -1));
        this.a.cg ^= this.a.n;
        this.a.n = (this.a.c | this.a.bb);
        this.a.n &= this.a.k;
        this.a.bw = (this.a.bb & (this.a.aI ^ -1));
        this.a.bw ^= this.a.I;
        this.a.bX = (this.a.c | this.a.bw);
        this.a.aC = (this.a.bb & (this.a.I ^ -1));
        this.a.aC |= this.a.c;
        this.a.aC ^= this.a.bw;
        this.a.aO = (this.a.bb & (this.a.aO ^ -1));
        this.a.aO ^= this.a.ce;
        this.a.bw = (this.a.bb & this.a.ce);
        this.a.bw ^= this.a.A;
        this.a.bw |= this.a.c;
        this.a.bw ^= this.a.au;
        this.a.aX ^= this.a.bw;
        this.a.bw = (this.a.bb & (this.a.A ^ -1));
        this.a.bw ^= this.a.aI;
        this.a.bU ^= this.a.bw;
        this.a.n ^= this.a.bU;
        this.a.bU |= this.a.k;
        this.a.bU ^= this.a.aC;
        this.a.H ^= this.a.bw;
        this.a.H |= this.a.k;
        this.a.H ^= this.a.aO;
        this.a.aO = (this.a.bb & (this.a.ce ^ -1));
        this.a.aO ^= this.a.I;
        this.a.aO = (this.a.aO & (this.a.c ^ -1));
        this.a.bV ^= this.a.aO;
        this.a.bk = (this.a.bb & this.a.bk);
        this.a.bk ^= this.a.ce;
        this.a.bX ^= this.a.bk;
        this.a.ci ^= this.a.bX;
        // ag = aK & ~ag reads the previous ag, adds bz and reaches J; the rest of the method
        // mostly splits J against t, B, af and d.
        this.a.ag = (this.a.aK & (this.a.ag ^ -1));
        this.a.ag ^= this.a.bz;
        this.a.J ^= this.a.ag;
        this.a.cf |= this.a.J;
        this.a.cf ^= this.a.bD;
        this.a.cf &= this.a.R;
        this.a.an = (this.a.an & (this.a.J ^ -1));
        this.a.an ^= this.a.be;
        this.a.ax |= this.a.J;
        this.a.ax ^= this.a.aT;
        this.a.aT = (this.a.t & (this.a.J ^ -1));
        this.a.be = (this.a.t & (this.a.aT ^ -1));
        this.a.bD = (this.a.d | this.a.be);
        this.a.ag = (this.a.B | this.a.be);
        this.a.be |= this.a.B;
        this.a.be = (this.a.af & this.a.be);
        this.a.bz = (this.a.aT & (this.a.B ^ -1));
        this.a.bz ^= this.a.aT;
        this.a.bz = (this.a.af & this.a.bz);
        this.a.cb = (this.a.cb & (this.a.J ^ -1));
        this.a.cb ^= this.a.bW;
        this.a.cf ^= this.a.cb;
        // g takes in cf; cf, cb, bW, aK and bX then split g, bs and ai, and (g | bs) ^ bs equals g
        // & ~bs.
        this.a.g ^= this.a.cf;
        this.a.cf = (this.a.g | this.a.bs);
        this.a.cf ^= this.a.bs;
        this.a.cb = (this.a.cf & this.a.ai);
        this.a.cf &= this.a.ai;
        this.a.bW = (this.a.ai & (this.a.g ^ -1));
        this.a.bW = (this.a.aa & (this.a.bW ^ -1));
        this.a.aK = (this.a.g | this.a.bs);
        this.a.bX = (this.a.aK & (this.a.ai ^ -1));
        this.a.aK |= this.a.ai;
        this.a.bk = (this.a.J ^ this.a.B);
        this.a.bk = (this.a.af & this.a.bk);
        this.a.ce = (this.a.J & (this.a.B ^ -1));
        this.a.ce ^= this.a.t;
        this.a.ce = (this.a.af & (this.a.ce ^ -1));
        this.a.ce ^= this.a.t;
        this.a.ce |= this.a.d;
        this.a.ce ^= this.a.bz;
        this.a.ce = (this.a.ce & (this.a.l ^ -1));
        this.a.bA |= this.a.J;
        this.a.bA ^= this.a.ah;
        this.a.bA = (this.a.R & (this.a.bA ^ -1));
        this.a.bA ^= this.a.an;
        // bF takes in bA; bV, aX, bi, H and bv are then cleared of bF bits, and the results reach
        // N, T, bE and H.
        this.a.bF ^= this.a.bA;
        this.a.bV = (this.a.bV & (this.a.bF ^ -1));
        this.a.bV ^= this.a.n;
        this.a.N ^= this.a.bV;
        this.a.aX = (this.a.aX & (this.a.bF ^ -1));
        this.a.aX ^= this.a.ci;
        this.a.T ^= this.a.aX;
        this.a.aX = (this.a.c & (this.a.bF ^ -1));
        this.a.bi |= this.a.bF;
        this.a.bi ^= this.a.cg;
        this.a.bE ^= this.a.bi;
        this.a.H |= this.a.bF;
        this.a.H ^= this.a.bU;
        this.a.H ^= this.a.R;
        this.a.bv = (this.a.bv & (this.a.bF ^ -1));
        this.a.ay |= this.a.J;
        this.a.ay ^= this.a.bd;
        this.a.ay &= this.a.R;
        // bd is reset to J ^ t and passed into cd; bU saves cd ^ af before cd is ORed with af.
        this.a.bd = (this.a.J ^ this.a.t);
        this.a.cd ^= this.a.bd;
        this.a.bU = (this.a.cd ^ this.a.af);
        this.a.cd |= this.a.af;
        this.a.bi = (this.a.J & (this.a.t ^ -1));
        this.a.cg = (this.a.bi ^ this.a.B);
        this.a.cg ^= this.a.af;
        this.a.aP ^= this.a.bi;
        this.a.be ^= this.a.aP;
        this.a.be = (this.a.be & (this.a.d ^ -1));
        // ci and bV start from the same value bi & ~B, but only bV takes in aT.
        this.a.ci = (this.a.bi & (this.a.B ^ -1));
        this.a.bV = (this.a.bi & (this.a.B ^ -1));
        this.a.bV ^= this.a.aT;
        this.a.ag ^= this.a.bi;
        this.a.n = (this.a.af & (this.a.ag ^ -1));
        this.a.n ^= this.a.bV;
        this.a.be ^= this.a.n;
        this.a.ag &= this.a.af;
        this.a.n = (this.a.J & (this.a.B ^ -1));
        this.a.n ^= this.a.aT;
        this.a.bk ^= this.a.n;
        this.a.bk = (this.a.bk & (this.a.d ^ -1));
        // The last values of n, bV, bA, bk and ag stay in hh when the method returns; n is read
        // again early in the next call.
        this.a.n = (this.a.J & (this.a.B ^ -1));
        this.a.n = (this.a.af & (this.a.n ^ -1));
        this.a.bV = (this.a.B | this.a.J);
        this.a.bV ^= this.a.aT;
        this.a.bA = (this.a.bV | this.a.af);
    }
}
