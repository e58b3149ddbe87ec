/*
 * Holds one device entry from the cloud list: identity strings, a few flags, sleep mode and many
 * int capability values. UserRequestManager.getDeviceList builds it from each entry with
 * GsonUtil.fromJson, or builds an NVRInfo when devTypeID is 1. It files the entry into the
 * FenrofenDevice list for its type. For types other than 1 and 9 it later sets sleepMode from the
 * device shadow. The members are private fields behind plain accessors that do no checking.
 */
package com.fenrofen.sdk.bean;

import com.dormelin.ppsplayer.BaseDeviceInfo;

/**
 * A camera-like device of the cloud list (cameras, bells, chimes) with its capability values
 * (the short names, e.g. vtk talk mode, ptz, md motion detection).
 */
public class CameraInfo extends BaseDeviceInfo {
    /**
     * bindingTy starts as an empty string, so getBindingTy returns "" rather than null when
     * nothing sets it, while relayLicenseID and tp have no initializer and start as null.
     */
    private String bindingTy = "";
    private String relayLicenseID;
    private String tp;
    /**
     * asFriend and updateVersion have setters, so code can change them after the list is built,
     * but hasAlertMsg can only be read.
     */
    private boolean asFriend;
    private boolean hasAlertMsg;
    private boolean updateVersion;
    private int closePush;
    /**
     * cloudStatus, bindingTy, relayLicenseID, tp and hasAlertMsg have getters but no setters, so
     * nothing outside this class can change them once the object exists.
     */
    private int cloudStatus;
    private int protocolVersion;
    private int ver;
    /**
     * Stays 0 until setSleepModeByCode runs. getDeviceList sends no shadow read for NVRs
     * (devTypeID 1) or chimes (9), and a failed or unreadable shadow read delivers the device
     * unchanged, so in those cases it keeps 0. A string "118" value is parsed and a Double such as
     * 2.0 is truncated to 2 before it reaches here.
     */
    private int sleepMode;
    /**
     * Every capability int from here down starts at 0 and is stored exactly as given; no setter
     * checks its range.
     */
    private int vtk;
    private int fcr;
    private int dcb;
    private int md;
    private int ptz;
    private int tmpr;
    private int hmd;
    private int pir;
    private int cst;
    private int geo;
    private int nst;
    private int evs;
    private int vst;
    private int btl;
    private int cse;
    private int dnm;
    private int led;
    private int svc;
    private int cs2;
    private int bps;
    private int wfs;
    private int flt;
    private int rng;
    private int pwm;
    private int sd;
    private int ota;
    private int hms;
    private int shd;
    private int flp;
    private int lcd;
    private int dlk;
    private int dor;
    private int lgt;
    private int che;
    private int slp;
    private int vec;
    private int bcd;
    private int ptr;
    private int pdt;
    private int cct;
    private int ecs;
    private int rel;
    private int esd;
    private int alp;
    private int spp;
    private int ltl;
    private int p2p;
    private int ovc;
    private int ren;
    private int wkp;
    private int roi;
    private int afq;
    private int crm;
    private int fcd;
    private int sla;
    private int ttp;
    private int mpc;
    private int plp;
    private int plv;

    /**
     * getRelayLicenseID and getTp can return null while getBindingTy returns at least "", so
     * callers comparing these should allow for null on the first two.
     */
    public String getBindingTy() { return bindingTy; }
    public String getRelayLicenseID() { return relayLicenseID; }
    public String getTp() { return tp; }
    public boolean isAsFriend() { return asFriend; }
    public void setAsFriend(boolean asFriend) { this.asFriend = asFriend; }
    public boolean isHasAlertMsg() { return hasAlertMsg; }
    public boolean isUpdateVersion() { return updateVersion; }
    public void setUpdateVersion(boolean updateVersion) { this.updateVersion = updateVersion; }
    public int getClosePush() { return closePush; }
    public void setClosePush(int closePush) { this.closePush = closePush; }
    public int getCloudStatus() { return cloudStatus; }
    public void setProtocolVersion(int protocolVersion) { this.protocolVersion = protocolVersion; }
    public int getVer() { return ver; }
    public void setVer(int ver) { this.ver = ver; }

    /**
     * The shadow status "118" (0 off, 1 on, 2 scheduled).
     */
    public void setSleepModeByCode(int code) { this.sleepMode = code; }

    /**
     * Of the capability values, only vtk, md, ptz, tmpr, hmd, pir, cst, flt, rng, ltl, mpc and plv
     * have getters here; the others have setters only.
     */
    public int getVtk() { return vtk; }
    public void setVtk(int vtk) { this.vtk = vtk; }
    public void setFcr(int fcr) { this.fcr = fcr; }
    public void setDcb(int dcb) { this.dcb = dcb; }
    public int getMd() { return md; }
    public void setMd(int md) { this.md = md; }
    public int getPtz() { return ptz; }
    public void setPtz(int ptz) { this.ptz = ptz; }
    public int getTmpr() { return tmpr; }
    public void setTmpr(int tmpr) { this.tmpr = tmpr; }
    public int getHmd() { return hmd; }
    public void setHmd(int hmd) { this.hmd = hmd; }
    public int getPir() { return pir; }
    public void setPir(int pir) { this.pir = pir; }
    public int getCst() { return cst; }
    public void setCst(int cst) { this.cst = cst; }
    public void setGeo(int geo) { this.geo = geo; }
    public void setNst(int nst) { this.nst = nst; }
    public void setEvs(int evs) { this.evs = evs; }
    public void setVst(int vst) { this.vst = vst; }
    public void setBtl(int btl) { this.btl = btl; }
    public void setCse(int cse) { this.cse = cse; }
    public void setDnm(int dnm) { this.dnm = dnm; }
    public void setLed(int led) { this.led = led; }
    public void setSvc(int svc) { this.svc = svc; }
    public void setCs2(int cs2) { this.cs2 = cs2; }
    public void setBps(int bps) { this.bps = bps; }
    public void setWfs(int wfs) { this.wfs = wfs; }
    public int getFlt() { return flt; }
    public void setFlt(int flt) { this.flt = flt; }
    public int getRng() { return rng; }
    public void setRng(int rng) { this.rng = rng; }
    public void setPwm(int pwm) { this.pwm = pwm; }
    public void setSd(int sd) { this.sd = sd; }
    public void setOta(int ota) { this.ota = ota; }
    public void setHms(int hms) { this.hms = hms; }
    public void setShd(int shd) { this.shd = shd; }
    public void setFlp(int flp) { this.flp = flp; }
    public void setLcd(int lcd) { this.lcd = lcd; }
    public void setDlk(int dlk) { this.dlk = dlk; }
    public void setDor(int dor) { this.dor = dor; }
    public void setLgt(int lgt) { this.lgt = lgt; }
    public void setChe(int che) { this.che = che; }
    public void setSlp(int slp) { this.slp = slp; }
    public void setVec(int vec) { this.vec = vec; }
    public void setBcd(int bcd) { this.bcd = bcd; }
    public void setPtr(int ptr) { this.ptr = ptr; }
    public void setPdt(int pdt) { this.pdt = pdt; }
    public void setCct(int cct) { this.cct = cct; }
    public void setEcs(int ecs) { this.ecs = ecs; }
    public void setRel(int rel) { this.rel = rel; }
    public void setEsd(int esd) { this.esd = esd; }
    public void setAlp(int alp) { this.alp = alp; }
    public void setSpp(int spp) { this.spp = spp; }
    public int getLtl() { return ltl; }
    public void setLtl(int ltl) { this.ltl = ltl; }
    public void setP2p(int p2p) { this.p2p = p2p; }
    public void setOvc(int ovc) { this.ovc = ovc; }
    public void setRen(int ren) { this.ren = ren; }
    public void setWkp(int wkp) { this.wkp = wkp; }
    public void setRoi(int roi) { this.roi = roi; }
    public void setAfq(int afq) { this.afq = afq; }
    public void setCrm(int crm) { this.crm = crm; }
    public void setFcd(int fcd) { this.fcd = fcd; }
    public void setSla(int sla) { this.sla = sla; }
    public void setTtp(int ttp) { this.ttp = ttp; }
    public int getMpc() { return mpc; }
    public void setMpc(int mpc) { this.mpc = mpc; }
    public void setPlp(int plp) { this.plp = plp; }
    public int getPlv() { return plv; }
    public void setPlv(int plv) { this.plv = plv; }
}
