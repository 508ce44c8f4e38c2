/*
 * Stand-in for fxavlib, the native audio/video engine behind cn.com.prinofen.avlib.AVSession.
 * There is no microphone, speaker, camera or codec here: it keeps the settings, devices and
 * channels the app sets up and answers for them (one microphone, one speaker, the device's cameras
 * as Android's Camera counts them, which it traces to System.err, one audio and one video codec),
 * and encodes, sends and plays no media.
 *
 * StartTransport of type 1 (UDP relay) takes, as VideoChatActivity passes them, the local address
 * and port the relay channel was bound from and the relay's host and port. While the transport
 * runs, a thread binds that local port (retrying until the Java relay client has let it go),
 * sends an 8-byte keep-alive to the relay every 500 ms (the relay hands it to the other side of
 * the call) and counts what arrives. Once something has arrived, it calls back
 * notify.TransportReport every 3 s with the bytes received and sent in that period; a period in
 * which nothing arrived is reported once with 0 received bytes, which the Java side takes as the
 * other side being gone.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <stdlib.h>
#include <unistd.h>
#include <poll.h>
#include <netdb.h>
#include <time.h>
#include <arpa/inet.h>
#include <sys/socket.h>

#define FN(name) JNICALL Java_cn_com_prinofen_avlib_AVSession_##name

#define SEND_PERIOD_MS 500
#define REPORT_PERIOD_MS 3000

struct channel {
	int id;
	int created;
	int active;
};

struct transport {
	pthread_t thread;
	volatile int running;
	JavaVM *vm;
	jobject notify;
	struct sockaddr_in local;
	struct sockaddr_storage relay;
	socklen_t relay_len;
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static struct transport *current;

static int inited;
static int mic_volume = 200, speaker_volume = 200;
static int loud_speaker, mic_auto_gain, ns_enable, ec_enable;
static int capture_device = -1, camera_running, rotation, protection;
static struct channel local_audio, local_video, remote_audio, remote_video;

static long now_ms(void) {
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return ts.tv_sec * 1000L + ts.tv_nsec / 1000000L;
}

static int int_field(JNIEnv *env, jobject obj, const char *name) {
	jclass cls = (*env)->GetObjectClass(env, obj);
	return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, cls, name, "I"));
}

static jint create_channel(JNIEnv *env, jobject info, struct channel *ch) {
	if (!inited || info == NULL) {
		return -1;
	}
	ch->id = int_field(env, info, "id");
	ch->created = 1;
	ch->active = 0;
	return 0;
}

static jint set_active(struct channel *ch, int id, int active) {
	if (!ch->created || ch->id != id) {
		return -1;
	}
	ch->active = active;
	return 0;
}

static jint delete_channel(struct channel *ch, int id) {
	if (!ch->created || ch->id != id) {
		return -1;
	}
	memset(ch, 0, sizeof(*ch));
	return 0;
}

static void report(JNIEnv *env, jobject notify, int recv, int sent) {
	jclass cls = (*env)->GetObjectClass(env, notify);
	jmethodID mid = (*env)->GetMethodID(env, cls, "TransportReport", "(IIIIIIIIIIIIII)I");
	if (mid != NULL) {
		(*env)->CallIntMethod(env, notify, mid, recv, sent, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

static void *transport_run(void *arg) {
	struct transport *t = arg;
	JNIEnv *env = NULL;
	int fd = -1, heard = 0, silent_reported = 0;
	int recv_bytes = 0, sent_bytes = 0;
	unsigned int seq = 0;
	long next_send = now_ms(), next_report = 0;
	(*t->vm)->AttachCurrentThread(t->vm, (void **) &env, NULL);
	while (t->running) {
		if (fd < 0) {
			fd = socket(AF_INET, SOCK_DGRAM, 0);
			if (fd >= 0 && bind(fd, (struct sockaddr *) &t->local, sizeof(t->local)) != 0) {
				close(fd);
				fd = -1;
			}
			if (fd < 0) {
				usleep(100 * 1000);
				continue;
			}
		}
		long now = now_ms();
		if (now >= next_send) {
			unsigned char packet[8] = { 'F', 'X', 'A', 'V' };
			uint32_t n = htonl(seq++);
			memcpy(packet + 4, &n, 4);
			if (sendto(fd, packet, sizeof(packet), 0, (struct sockaddr *) &t->relay, t->relay_len) > 0) {
				sent_bytes += sizeof(packet);
			}
			next_send = now + SEND_PERIOD_MS;
		}
		if (heard && now >= next_report) {
			if (recv_bytes > 0 || !silent_reported) {
				silent_reported = recv_bytes == 0;
				if (t->notify != NULL) {
					report(env, t->notify, recv_bytes, sent_bytes);
				}
			}
			recv_bytes = 0;
			sent_bytes = 0;
			next_report = now + REPORT_PERIOD_MS;
		}
		struct pollfd p = { fd, POLLIN, 0 };
		if (poll(&p, 1, 100) > 0 && (p.revents & POLLIN)) {
			unsigned char buf[2048];
			ssize_t len = recv(fd, buf, sizeof(buf), 0);
			if (len > 0) {
				recv_bytes += len;
				if (!heard) {
					heard = 1;
					next_report = now_ms() + REPORT_PERIOD_MS;
				}
			}
		}
	}
	if (fd >= 0) {
		close(fd);
	}
	if (t->notify != NULL) {
		(*env)->DeleteGlobalRef(env, t->notify);
	}
	(*t->vm)->DetachCurrentThread(t->vm);
	free(t);
	return NULL;
}

static void stop_transport(void) {
	pthread_mutex_lock(&lock);
	struct transport *t = current;
	current = NULL;
	pthread_mutex_unlock(&lock);
	if (t != NULL) {
		pthread_t th = t->thread;
		t->running = 0;
		/* TransportReport may end the call from the transport thread itself */
		if (pthread_equal(th, pthread_self())) {
			pthread_detach(th);
		} else {
			pthread_join(th, NULL);
		}
	}
}

jint FN(Init)(JNIEnv *env, jobject self, jobject context) {
	inited = 1;
	return 0;
}

jint FN(Fini)(JNIEnv *env, jobject self) {
	stop_transport();
	inited = 0;
	capture_device = -1;
	camera_running = 0;
	memset(&local_audio, 0, sizeof(local_audio));
	memset(&local_video, 0, sizeof(local_video));
	memset(&remote_audio, 0, sizeof(remote_audio));
	memset(&remote_video, 0, sizeof(remote_video));
	return 0;
}

jint FN(GetMicDeviceNum)(JNIEnv *env, jobject self) { return 1; }
jstring FN(GetMicDevice)(JNIEnv *env, jobject self, jint index) {
	return index == 0 ? (*env)->NewStringUTF(env, "Microphone") : NULL;
}
jint FN(SetMicDevice)(JNIEnv *env, jobject self, jint index) { return index == 0 ? 0 : -1; }

jint FN(GetSpeakerDeviceNum)(JNIEnv *env, jobject self) { return 1; }
jstring FN(GetSpeakerDevice)(JNIEnv *env, jobject self, jint index) {
	return index == 0 ? (*env)->NewStringUTF(env, "Speaker") : NULL;
}
jint FN(SetSpeakerDevice)(JNIEnv *env, jobject self, jint index) { return index == 0 ? 0 : -1; }

jint FN(GetSpeakerVolume)(JNIEnv *env, jobject self) { return speaker_volume; }
jint FN(SetSpeakerVolume)(JNIEnv *env, jobject self, jint v) { speaker_volume = v; return 0; }
jint FN(SetLoudSpeakerEnable)(JNIEnv *env, jobject self, jint v) { loud_speaker = v; return 0; }
jint FN(GetLoudSpeakerEnable)(JNIEnv *env, jobject self) { return loud_speaker; }
jint FN(GetMicVolume)(JNIEnv *env, jobject self) { return mic_volume; }
jint FN(SetMicVolume)(JNIEnv *env, jobject self, jint v) { mic_volume = v; return 0; }
jint FN(SetMicVolumeAutoGain)(JNIEnv *env, jobject self, jint v) { mic_auto_gain = v; return 0; }
jint FN(GetMicVolumeAutoGain)(JNIEnv *env, jobject self) { return mic_auto_gain; }
jint FN(SetNSEnable)(JNIEnv *env, jobject self, jint v) { ns_enable = v; return 0; }
jint FN(GetNSEnable)(JNIEnv *env, jobject self) { return ns_enable; }
jint FN(SetECEnable)(JNIEnv *env, jobject self, jint v) { ec_enable = v; return 0; }
jint FN(GetECEnable)(JNIEnv *env, jobject self) { return ec_enable; }

/* one audio codec (ISAC) and one video codec (VP8), as SdpData offers them */
jint FN(GetAudioCodecNum)(JNIEnv *env, jobject self) { return 1; }
jint FN(GetAudioCodec)(JNIEnv *env, jobject self, jobject info) {
	return info != NULL && int_field(env, info, "index") == 0 ? 0 : -1;
}
jint FN(GetVideoCodecNum)(JNIEnv *env, jobject self) { return 1; }
jint FN(GetVideoCodec)(JNIEnv *env, jobject self, jobject info) {
	return info != NULL && int_field(env, info, "index") == 0 ? 0 : -1;
}

/* the device's cameras: android.hardware.Camera.getNumberOfCameras() */
static jint cameras(JNIEnv *env) {
	jclass camera = (*env)->FindClass(env, "android/hardware/Camera");
	return (*env)->CallStaticIntMethod(env, camera, (*env)->GetStaticMethodID(env, camera, "getNumberOfCameras", "()I"));
}

jint FN(GetCaptureDeviceNum)(JNIEnv *env, jobject self) {
	char text[64];
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject err = (*env)->GetStaticObjectField(env, system, (*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;"));
	jint n = cameras(env);
	snprintf(text, sizeof text, "fxavlib: %d capture devices", (int) n);
	(*env)->CallVoidMethod(env, err, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, err), "println", "(Ljava/lang/String;)V"),
			(*env)->NewStringUTF(env, text));
	return n;
}
jstring FN(GetCaptureDevice)(JNIEnv *env, jobject self, jint index) {
	char name[32];
	snprintf(name, sizeof name, "Camera %d", (int) index);
	return index >= 0 && index < cameras(env) ? (*env)->NewStringUTF(env, name) : NULL;
}
jint FN(SetCaptureDevice)(JNIEnv *env, jobject self, jint index) {
	if (!inited || index < 0 || index >= cameras(env)) {
		return -1;
	}
	capture_device = index;
	return 0;
}
jint FN(GetCameraOrientation)(JNIEnv *env, jobject self, jint camsetid) { return rotation; }

jint FN(SetTraceFilePath)(JNIEnv *env, jobject self, jstring path, jint level) { return 0; }

jint FN(StartCamera)(JNIEnv *env, jobject self, jint camsetid, jint width, jint height) {
	if (capture_device < 0 || width <= 0 || height <= 0) {
		return -1;
	}
	camera_running = 1;
	return 0;
}
jint FN(StopCamera)(JNIEnv *env, jobject self, jint camsetid) {
	if (!camera_running) {
		return -1;
	}
	camera_running = 0;
	return 0;
}
jint FN(SetRotation)(JNIEnv *env, jobject self, jint camsetid, jint r) {
	if (capture_device < 0) {
		return -1;
	}
	rotation = r;
	return 0;
}
jint FN(SetVideoProtectionMethod)(JNIEnv *env, jobject self, jint method) {
	if (method < 0 || method > 3) {
		return -1;
	}
	protection = method;
	return 0;
}

jint FN(StartTransport)(JNIEnv *env, jobject self, jint type, jstring localIp, jint localPort,
		jstring relayHost, jint relayPort, jobject transport, jint videolocal, jobject notify,
		jint videoremote, jint timertype) {
	if (type != 1 || localIp == NULL || relayHost == NULL) {
		return -1;
	}
	struct transport *t = calloc(1, sizeof(*t));
	const char *ip = (*env)->GetStringUTFChars(env, localIp, NULL);
	const char *host = (*env)->GetStringUTFChars(env, relayHost, NULL);
	char port[16];
	struct addrinfo hints = { 0 }, *res = NULL;
	int ok;
	snprintf(port, sizeof(port), "%d", relayPort);
	hints.ai_family = AF_INET;
	hints.ai_socktype = SOCK_DGRAM;
	t->local.sin_family = AF_INET;
	t->local.sin_port = htons(localPort);
	ok = inet_pton(AF_INET, ip, &t->local.sin_addr) == 1 && getaddrinfo(host, port, &hints, &res) == 0;
	if (ok) {
		memcpy(&t->relay, res->ai_addr, res->ai_addrlen);
		t->relay_len = res->ai_addrlen;
		freeaddrinfo(res);
	}
	(*env)->ReleaseStringUTFChars(env, localIp, ip);
	(*env)->ReleaseStringUTFChars(env, relayHost, host);
	if (!ok) {
		free(t);
		return -1;
	}
	stop_transport();
	(*env)->GetJavaVM(env, &t->vm);
	t->notify = notify != NULL ? (*env)->NewGlobalRef(env, notify) : NULL;
	t->running = 1;
	pthread_mutex_lock(&lock);
	current = t;
	pthread_create(&t->thread, NULL, transport_run, t);
	pthread_mutex_unlock(&lock);
	return 0;
}

jint FN(StopTransport)(JNIEnv *env, jobject self) {
	stop_transport();
	return 0;
}

jint FN(CreateLocalAudio)(JNIEnv *env, jobject self, jobject info) {
	return create_channel(env, info, &local_audio);
}
jint FN(CreateLocalVideo)(JNIEnv *env, jobject self, jobject info) {
	if (capture_device < 0 || create_channel(env, info, &local_video) != 0) {
		return -1;
	}
	/* the local preview starts capturing */
	camera_running = 1;
	return 0;
}
jint FN(CreateRemoteAudio)(JNIEnv *env, jobject self, jobject info) {
	return create_channel(env, info, &remote_audio);
}
jint FN(CreateRemoteVideo)(JNIEnv *env, jobject self, jobject info) {
	return create_channel(env, info, &remote_video);
}

jint FN(StartRecvRemoteAudio)(JNIEnv *env, jobject self, jint id) { return set_active(&remote_audio, id, 1); }
jint FN(StartRecvRemoteVideo)(JNIEnv *env, jobject self, jint id) { return set_active(&remote_video, id, 1); }
jint FN(StartSendLocalAudio)(JNIEnv *env, jobject self, jint id) { return set_active(&local_audio, id, 1); }
jint FN(StartSendLocalVideo)(JNIEnv *env, jobject self, jint id) { return set_active(&local_video, id, 1); }
jint FN(StopRecvRemoteAudio)(JNIEnv *env, jobject self, jint id) { return set_active(&remote_audio, id, 0); }
jint FN(StopRecvRemoteVideo)(JNIEnv *env, jobject self, jint id) { return set_active(&remote_video, id, 0); }
jint FN(StopSendLocalAudio)(JNIEnv *env, jobject self, jint id) { return set_active(&local_audio, id, 0); }
jint FN(StopSendLocalVideo)(JNIEnv *env, jobject self, jint id) { return set_active(&local_video, id, 0); }

jint FN(DeleteLocalAudio)(JNIEnv *env, jobject self, jint id) { return delete_channel(&local_audio, id); }
jint FN(DeleteLocalVideo)(JNIEnv *env, jobject self, jint id) {
	jint ret = delete_channel(&local_video, id);
	if (ret == 0) {
		camera_running = 0;
	}
	return ret;
}
jint FN(DeleteRemoteAudio)(JNIEnv *env, jobject self, jint id) { return delete_channel(&remote_audio, id); }
jint FN(DeleteRemoteVideo)(JNIEnv *env, jobject self, jint id) { return delete_channel(&remote_video, id); }

jint FN(ChangeLocalRender)(JNIEnv *env, jobject self, jobject view) { return local_video.created ? 0 : -1; }
jint FN(ChangeRemotelRender)(JNIEnv *env, jobject self, jobject view) { return remote_video.created ? 0 : -1; }
