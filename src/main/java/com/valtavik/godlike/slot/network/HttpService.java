package com.valtavik.godlike.slot.network;

import OOOOO0O.O0000o00;
import OOOOO0O.O0000o0O;

import ooOOO0OO.O0000Oo0.O00000oo;
import ooOOO0OO.O0000Oo0.Ooooo_2;
import ooOOO0OO.OOoOO0_2;

public interface HttpService {
    /**
     * Every call sends these fixed headers, asking for JSON both ways and no cached reply.
     */
    @ooOOO0OO.O0000Oo0.oooOoo({"Cache-Control: no-cache, max-age=0", "Connection:keep alive", "Content-Type: application/json", "Accept: application/json"})
    @ooOOO0OO.O0000Oo0.ooooOO0O
    OOoOO0_2<O0000o0O> postRequest(@O00000oo String url, @Ooooo_2 O0000o00 body);
}
