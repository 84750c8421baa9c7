"""Stand-in back end, cases part: the designer's cases and their image galleries (Designer/Cases/*), the lists the
case pickers read (Home/Basic spaces, styles, shades; Home/Province towns, residentials, apartments, areas).

A case made by initAdd is a draft (status "0") until editCase saves it, which sends it to review (status "1");
"2" is approved, "-1" refused. Gallery rows: type "1" render, "2" construction, "3" floor plan."""
from server import route, S, find, rows, new_id, page, now, name_of, id_names

GALLERY_KEYS = {"1": "_render", "2": "_construction", "3": "_apartment"}


def case_row(c):
    """The case with the names of what its ids point at, as the list and the detail give it."""
    return dict(c, town_name=name_of("towns", c.get("town_id")),
                residential_name=name_of("residentials", c.get("residential_id")),
                apart_name=name_of("apartments", c.get("apartment_id")),
                area_size=name_of("areas", c.get("area_id"), "area"),
                style_name=name_of("styles", c.get("style_id")), shade_name=name_of("shades", c.get("shade_id")))


@route("Designer/Cases/index")
def case_list(req):
    found = [c for c in rows("cases", uid=req.get("uid"), status=req.get("status")) if req.get("name") in c["name"]]
    found.sort(key=lambda c: int(c["id"]), reverse=True)
    return [case_row(c) for c in page(found, req)]


@route("Designer/Cases/initAdd")
def init_add(req):
    draft = find("cases", uid=req.get("uid"), status="0")
    if draft:
        return {"id": draft["id"], "action": "edit"}
    c = {k: "" for k in ("name", "cost", "town_id", "residential_id", "apartment_id", "area_id", "style_id", "shade_id",
                         "cover_id", "cover_url", "thumb", "description", "refuse_reason")}
    c.update(id=new_id("cases"), uid=req.get("uid"), status="0", collect="0", comment="0", create_datetime=str(now()))
    S["cases"].append(c)
    return {"id": c["id"]}


@route("Designer/Cases/addCaseGallery")
def add_gallery(req):
    if not find("cases", id=req.get("pid")) or req.get("type") not in GALLERY_KEYS or not req.get("file_url"):
        return {"status": "300"}
    name = req.get("file_name")
    g = {"id": new_id("galleries"), "pid": req.get("pid"), "type": req.get("type"), "space_id": "",
         "file_url": req.get("file_url"), "thumb_url": req.get("thumb_url"), "water_url": "", "fixed_url": "",
         "file_name": name, "appx": name.rpartition(".")[2].lower() if "." in name else "", "description": "",
         "create_datetime": str(now())}
    S["galleries"].append(g)
    return {"status": "200", "data": int(g["id"])}


@route("Designer/Cases/editCaseGallery")
def edit_gallery(req):
    g = find("galleries", id=req.get("id"))
    if not g or ("space_id" in req.params and not find("spaces", id=req.get("space_id"))):
        return {"status": "300"}
    g.update({k: req.get(k) for k in ("space_id", "description") if k in req.params})
    return {"status": "200"}


@route("Designer/Cases/deleteCasegallery")
def delete_gallery(req):
    g = find("galleries", id=req.get("id"))
    if not g:
        return {"status": "300"}
    S["galleries"].remove(g)
    return {"status": "200"}


@route("Designer/Cases/detail")
def case_detail(req):
    c = find("cases", id=req.get("id"))
    if not c:
        return None
    gallery = {key: [] for key in GALLERY_KEYS.values()}
    for g in rows("galleries", pid=c["id"]):
        gallery[GALLERY_KEYS[g["type"]]].append(dict(g, apart_name=name_of("spaces", g.get("space_id"))))
    return dict(case_row(c), gallery=gallery)


@route("Designer/Cases/editCase")
def edit_case(req):
    c = find("cases", id=req.get("id"), uid=req.get("uid"))
    if not c or not req.get("name").strip():
        return {"status": "300"}
    c.update({k: req.get(k) for k in ("name", "cost", "town_id", "residential_id", "apartment_id", "area_id", "style_id",
                                      "shade_id", "cover_url", "thumb", "cover_id")})
    if c["status"] == "0":
        c["status"] = "1"
    return {"status": "200"}


@route("Designer/Cases/delCase")
def delete_cases(req):
    ids = [i for i in req.get("id").split(",") if find("cases", id=i)]
    if not ids:
        return {"status": "300"}
    S["cases"][:] = [c for c in S["cases"] if c["id"] not in ids]
    S["galleries"][:] = [g for g in S["galleries"] if g["pid"] not in ids]
    return {"status": "200"}


for key, table in (("Home/Basic/getSpaces", "spaces"), ("Home/Basic/getStyles", "styles"),
                   ("Home/Basic/getShades", "shades"), ("Home/Province/getTownList", "towns")):
    route(key)(lambda req, table=table: id_names(table))


@route("Home/Province/getResidentialList")
def residentials(req):
    """The residentials of town_id whose name holds town_name (the app sends its name filter under that key)."""
    return [r for r in id_names("residentials", town_id=req.get("town_id")) if req.get("town_name") in r["name"]] or None


@route("Home/Province/getApartmentList")
def apartments(req):
    return [{"apartment_id": a["id"], "apartment_name": a["name"]}
            for a in rows("apartments", residential_id=req.get("residential_id"))] or None


@route("Home/Province/getApartAreaList")
def areas(req):
    return [{"id": a["id"], "area": a["area"]} for a in
            rows("areas", residential_id=req.get("residential_id"), apartment_id=req.get("apartment_id"))] or None
