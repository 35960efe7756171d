/* Stand-in for the map SDK's native search library (libnavinfoMapSDK): POI search, geocoding and POI kinds
   answered from pois.txt next to this library, through the Java classes' private callbacks on the calling thread. */
#define _GNU_SOURCE
#include <jni.h>
#include <dlfcn.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define PKG "com/qualatra/sdk/"
#define STR "Ljava/lang/String;"

typedef struct { char *name, *addr, *city, *code, *kind, *lon, *lat; double x, y; } Place;
typedef struct { const char *kw, *city, *kind; int pt, box; double lat, lon, radius, n, e, s, w; } Query;
typedef struct { int i; double key; } Hit;

static Place *places;
static int count = -1; /* -1: table not read */
static pthread_once_t once = PTHREAD_ONCE_INIT;

static double num(const char *s) { /* decimal degrees or metres, whatever the C locale */
	double v = 0, f = 1;
	int neg = *s == '-';
	for (s += neg; *s >= '0' && *s <= '9'; s++) v = v * 10 + *s - '0';
	if (*s == '.') for (s++; *s >= '0' && *s <= '9'; s++) v += (*s - '0') * (f /= 10);
	return neg ? -v : v;
}

static void load(void) {
	Dl_info info;
	char *path, *slash, *line = NULL, *v[7], *s;
	size_t cap = 0;
	FILE *f;
	int n;
	if (!dladdr((void *) load, &info) || !(path = malloc(strlen(info.dli_fname) + 10))) return;
	strcpy(path, info.dli_fname);
	slash = strrchr(path, '/');
	strcpy(slash ? slash + 1 : path, "pois.txt");
	f = fopen(path, "r");
	free(path);
	if (!f) return;
	count = 0;
	while (getline(&line, &cap, f) > 0) {
		if (*line == '#') continue;
		line[strcspn(line, "\r\n")] = 0;
		for (n = 0, s = line; n < 7 && (v[n] = strsep(&s, "\t")); n++);
		Place *p = n < 7 ? NULL : realloc(places, (count + 1) * sizeof *places);
		if (!p) continue;
		places = p;
		places[count++] = (Place) { v[0], v[1], v[2], v[3], v[4], v[5], v[6], num(v[5]), num(v[6]) };
		line = NULL;
		cap = 0;
	}
	free(line);
	fclose(f);
}

static double dist(double lat1, double lon1, double lat2, double lon2) { /* metres */
	double r = M_PI / 180, a = sin((lat2 - lat1) * r / 2), b = sin((lon2 - lon1) * r / 2);
	return 2 * 6371000 * asin(sqrt(a * a + cos(lat1 * r) * cos(lat2 * r) * b * b));
}

static int incity(const char *city, const Place *p) {
	return !city || !*city || !strcmp(city, p->code) || strstr(p->city, city);
}

static int rank(const Query *q, const Place *p) { /* -1 no match; keyword in name 0, kind 1, address 2 */
	if (!incity(q->city, p) || (q->kind && *q->kind && strcmp(q->kind, p->kind))) return -1;
	if (q->box && (p->y > q->n || p->y < q->s || p->x > q->e || p->x < q->w)) return -1;
	if (q->pt && q->radius > 0 && dist(q->lat, q->lon, p->y, p->x) > q->radius) return -1;
	if (!q->kw || !*q->kw || strstr(p->name, q->kw)) return 0;
	return strstr(p->kind, q->kw) ? 1 : strstr(p->addr, q->kw) ? 2 : -1;
}

static int cmp(const void *a, const void *b, void *desc) {
	const Hit *x = a, *y = b;
	int c = (x->key > y->key) - (x->key < y->key);
	return c ? (*(int *) desc ? -c : c) : x->i - y->i;
}

static const char *utf(JNIEnv *env, jstring s) {
	return s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
}

static void unutf(JNIEnv *env, jstring s, const char *c) {
	if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}

static jobject make(JNIEnv *env, const char *cls) {
	jclass c = (*env)->FindClass(env, cls);
	jobject o = (*env)->AllocObject(env, c);
	(*env)->DeleteLocalRef(env, c);
	return o;
}

static void setobj(JNIEnv *env, jobject o, const char *f, const char *sig, jobject v) {
	jclass c = (*env)->GetObjectClass(env, o);
	(*env)->SetObjectField(env, o, (*env)->GetFieldID(env, c, f, sig), v);
	(*env)->DeleteLocalRef(env, c);
	(*env)->DeleteLocalRef(env, v);
}

static void setstr(JNIEnv *env, jobject o, const char *f, const char *v) {
	setobj(env, o, f, STR, (*env)->NewStringUTF(env, v));
}

static void setint(JNIEnv *env, jobject o, const char *f, int v) {
	jclass c = (*env)->GetObjectClass(env, o);
	(*env)->SetIntField(env, o, (*env)->GetFieldID(env, c, f, "I"), v);
	(*env)->DeleteLocalRef(env, c);
}

static jobject newlist(JNIEnv *env) {
	jclass c = (*env)->FindClass(env, "java/util/ArrayList");
	jobject l = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
	(*env)->DeleteLocalRef(env, c);
	return l;
}

static void add(JNIEnv *env, jobject list, jobject o) {
	jclass c = (*env)->GetObjectClass(env, list);
	(*env)->CallBooleanMethod(env, list, (*env)->GetMethodID(env, c, "add", "(Ljava/lang/Object;)Z"), o);
	(*env)->DeleteLocalRef(env, c);
	(*env)->DeleteLocalRef(env, o);
}

static jobject poiinfo(JNIEnv *env, const Place *p) {
	jobject o = make(env, PKG "mapapi/search/core/POIInfo"), g = make(env, PKG "mapapi/search/core/POIInfo$Geo");
	size_t n = strlen(p->lon) + strlen(p->lat) + 9;
	char *s = malloc(n);
	if (s) snprintf(s, n, "POINT(%s %s)", p->lon, p->lat);
	setstr(env, g, "value", s);
	free(s);
	setstr(env, o, "name", p->name);
	setstr(env, o, "address", p->addr);
	setobj(env, o, "dgeo", "L" PKG "mapapi/search/core/POIInfo$Geo;", g);
	return o;
}

static void callback(JNIEnv *env, jobject self, const char *m, const char *sig, jobject r) {
	jclass c = (*env)->GetObjectClass(env, self);
	(*env)->CallVoidMethod(env, self, (*env)->GetMethodID(env, c, m, sig), r);
	(*env)->DeleteLocalRef(env, c);
	(*env)->DeleteLocalRef(env, r);
}

/* Matches sorted by distance (sort 1) or keyword rank (sort 0), order 1 descending, then page (from 1) of cap. */
static jboolean search(JNIEnv *env, jobject self, const Query *q, int cap, int page, int sort, int desc) {
	jobject r = make(env, PKG "mapapi/search/poi/POISearchResult"), l;
	Hit *h;
	long long i, n = 0;
	pthread_once(&once, load);
	h = malloc((count > 0 ? count : 1) * sizeof *h);
	if (count < 0 || !h) {
		setint(env, r, "status", 1);
	} else {
		for (i = 0; i < count; i++) {
			int k = rank(q, &places[i]);
			if (k >= 0) h[n++] = (Hit) { i, sort != 1 ? k : q->pt ? dist(q->lat, q->lon, places[i].y, places[i].x) : 0 };
		}
		qsort_r(h, n, sizeof *h, cmp, &desc);
		if (cap <= 0) cap = n;
		l = newlist(env);
		for (i = (page > 1 ? page - 1LL : 0) * cap; i < n && i < (page > 1 ? page : 1LL) * cap; i++)
			add(env, l, poiinfo(env, &places[h[i].i]));
		setint(env, r, "total", n);
		setobj(env, r, "pois", "Ljava/util/List;", l);
	}
	free(h);
	callback(env, self, "getPOISearchResultCallback", "(L" PKG "mapapi/search/poi/POISearchResult;)V", r);
	return JNI_TRUE;
}

#define POIS(f) JNICALL Java_com_qualatra_sdk_mapapi_search_poi_POISearcher_##f
#define GEO(f) JNICALL Java_com_qualatra_sdk_mapapi_search_geocode_GeoCoder_##f

JNIEXPORT jint POIS(poiSearcherCreate)(JNIEnv *env, jobject self) { return 1; }

JNIEXPORT void POIS(poiSearcherDestroy)(JNIEnv *env, jobject self, jint h) { }

JNIEXPORT jboolean POIS(searchNearbyFromJNI)(JNIEnv *env, jobject self, jint h, jstring kw, jdouble lat, jdouble lon,
		jint radius, jint cap, jint page, jint sort, jint order) {
	Query q = { utf(env, kw), NULL, NULL, 1, 0, lat, lon, radius };
	jboolean ok = search(env, self, &q, cap, page, sort, order);
	unutf(env, kw, q.kw);
	return ok;
}

JNIEXPORT jboolean POIS(searchInCityFromJNI)(JNIEnv *env, jobject self, jint h, jstring kw, jstring city,
		jint cap, jint page, jint sort, jint order) {
	Query q = { utf(env, kw), utf(env, city) };
	jboolean ok = search(env, self, &q, cap, page, sort, order);
	unutf(env, kw, q.kw);
	unutf(env, city, q.city);
	return ok;
}

JNIEXPORT jboolean POIS(searchInBoundFromJNI)(JNIEnv *env, jobject self, jint h, jstring kw, jdouble neLat, jdouble neLon,
		jdouble swLat, jdouble swLon, jint cap, jint page, jint sort, jint order) {
	Query q = { utf(env, kw), NULL, NULL, 1, 1, (neLat + swLat) / 2, (neLon + swLon) / 2, 0, neLat, neLon, swLat, swLon };
	jboolean ok = search(env, self, &q, cap, page, sort, order);
	unutf(env, kw, q.kw);
	return ok;
}

/* Parameters: keyword, city (code or name), kind (exact), lat and lon (degrees) with radius (metres); others are ignored. */
JNIEXPORT jboolean POIS(searchAdvancedFromJNI)(JNIEnv *env, jobject self, jint h, jobjectArray params,
		jint cap, jint page, jint sort, jint order) {
	Query q = { 0 };
	char *kw = NULL, *city = NULL, *kind = NULL, **slot;
	int i, n = params ? (*env)->GetArrayLength(env, params) : 0;
	for (i = 0; i < n; i++) {
		jobject p = (*env)->GetObjectArrayElement(env, params, i);
		jclass c = (*env)->GetObjectClass(env, p);
		jstring jk = (*env)->GetObjectField(env, p, (*env)->GetFieldID(env, c, "paramName", STR));
		jstring jv = (*env)->GetObjectField(env, p, (*env)->GetFieldID(env, c, "paramValue", STR));
		const char *k = utf(env, jk), *v = utf(env, jv);
		if (k && v) {
			slot = !strcmp(k, "keyword") ? &kw : !strcmp(k, "city") ? &city : !strcmp(k, "kind") ? &kind : NULL;
			if (slot) free(*slot), *slot = strdup(v);
			else if (!strcmp(k, "lat")) q.lat = num(v), q.pt = 1;
			else if (!strcmp(k, "lon")) q.lon = num(v), q.pt = 1;
			else if (!strcmp(k, "radius")) q.radius = num(v);
		}
		unutf(env, jk, k);
		unutf(env, jv, v);
		(*env)->DeleteLocalRef(env, jk);
		(*env)->DeleteLocalRef(env, jv);
		(*env)->DeleteLocalRef(env, c);
		(*env)->DeleteLocalRef(env, p);
	}
	q.kw = kw;
	q.city = city;
	q.kind = kind;
	jboolean ok = search(env, self, &q, cap, page, sort, order);
	free(kw);
	free(city);
	free(kind);
	return ok;
}

JNIEXPORT jint GEO(geoCoderCreate)(JNIEnv *env, jobject self) { return 1; }

JNIEXPORT void GEO(geoCoderDestroy)(JNIEnv *env, jobject self, jint h) { }

/* The places in the city whose address contains the given one or is contained in it. */
JNIEXPORT jboolean GEO(geoCodeFromJNI)(JNIEnv *env, jobject self, jint h, jstring jcity, jstring jaddr) {
	jobject r = make(env, PKG "mapapi/search/geocode/GeoCodeResult"), l;
	const char *city = utf(env, jcity), *a = utf(env, jaddr);
	int i, n = 0;
	pthread_once(&once, load);
	if (count < 0) {
		setint(env, r, "status", 1);
	} else {
		l = newlist(env);
		for (i = 0; i < count; i++)
			if (a && *a && incity(city, &places[i]) && (strstr(places[i].addr, a) || strstr(a, places[i].addr)))
				add(env, l, poiinfo(env, &places[i])), n++;
		setint(env, r, "total", n);
		setobj(env, r, "objs", "Ljava/util/List;", l);
	}
	unutf(env, jcity, city);
	unutf(env, jaddr, a);
	callback(env, self, "getGeoCodeResultCallback", "(L" PKG "mapapi/search/geocode/GeoCodeResult;)V", r);
	return JNI_TRUE;
}

/* The nearest place: its address (long form with the city), name and POI, at the given point. */
JNIEXPORT jboolean GEO(reverseGeoCodeFromJNI)(JNIEnv *env, jobject self, jint h, jdouble lat, jdouble lon) {
	jobject r = make(env, PKG "mapapi/search/geocode/ReverseGeoCodeResult"), poi;
	jclass gc;
	int i, best = -1;
	double d, bd = 0;
	pthread_once(&once, load);
	for (i = 0; i < count; i++)
		if ((d = dist(lat, lon, places[i].y, places[i].x)) < bd || best < 0) best = i, bd = d;
	if (best < 0) {
		setint(env, r, "status", 1);
	} else {
		Place *p = &places[best];
		size_t n = strlen(p->city) + strlen(p->addr) + 1;
		char *s = malloc(n);
		if (s) snprintf(s, n, "%s%s", p->city, p->addr);
		setstr(env, r, "longdescription", s);
		free(s);
		setstr(env, r, "shortdescription", p->name);
		setstr(env, r, "address", p->addr);
		poi = make(env, PKG "mapapi/search/core/POI");
		setstr(env, poi, "name", p->name);
		setobj(env, r, "poi", "L" PKG "mapapi/search/core/POI;", poi);
		gc = (*env)->FindClass(env, PKG "platform/comapi/basestruct/GeoPoint");
		setobj(env, r, "location", "L" PKG "platform/comapi/basestruct/GeoPoint;", (*env)->NewObject(env, gc,
				(*env)->GetMethodID(env, gc, "<init>", "(II)V"), (jint) lround(lat * 3600000), (jint) lround(lon * 3600000)));
		(*env)->DeleteLocalRef(env, gc);
	}
	callback(env, self, "getReverseGeoCodeResultCallback", "(L" PKG "mapapi/search/geocode/ReverseGeoCodeResult;)V", r);
	return JNI_TRUE;
}

/* The table's kinds in first-seen order; null when the table cannot be read. */
JNIEXPORT jobjectArray JNICALL Java_com_qualatra_sdk_mapapi_search_poikind_POIKindSearcher_kindsFromJNI(JNIEnv *env, jobject self) {
	jclass sc;
	jobjectArray a;
	int i, j, n = 0;
	pthread_once(&once, load);
	if (count < 0) return NULL;
	for (i = 0; i < count; i++) {
		for (j = 0; j < i && strcmp(places[j].kind, places[i].kind); j++);
		n += j == i;
	}
	sc = (*env)->FindClass(env, "java/lang/String");
	a = (*env)->NewObjectArray(env, n, sc, NULL);
	for (i = n = 0; i < count; i++) {
		for (j = 0; j < i && strcmp(places[j].kind, places[i].kind); j++);
		if (j == i) {
			jstring s = (*env)->NewStringUTF(env, places[i].kind);
			(*env)->SetObjectArrayElement(env, a, n++, s);
			(*env)->DeleteLocalRef(env, s);
		}
	}
	(*env)->DeleteLocalRef(env, sc);
	return a;
}
